package itl.enabler.api;

public class DeliveryData {

    /**
     * Used only by getGrade to look up the grade by ID.
     */
    Forecourt forecourt; // needed to look up the grade

    private int deliveryID; 

    private int gradeID; 

    /**
      * Returns the grade used on this delivery.
      * 
      */
	public Grade getGrade() {
		// The grade is looked up lazily and cached; an ID of zero or less never triggers a lookup,
		// so the result is null.
		if ((grade == null) && (gradeID > 0)) {
			// A failed lookup leaves the cache null, so the next call tries again.
			grade = forecourt.getGrades().getById(gradeID);
		}
		return grade;
	}
	private Grade grade;

    /**
      * Returns the unit price used on this delivery.
      * 
      */
    private double unitPrice; 
    public double getUnitPrice() {
    	return unitPrice;
    }
 
    /**
      * Returns the total money for this delivery.
      * 
      */
    private double money;
    public double getMoney() {
    	return money;
    }
    
    /**
     * Returns the total quantity dispensed for this delivery.
     * 
     */
    private double quantity; 
    public double getQuantity() {
    	return quantity;
    }
    	
    /**
       * Returns the second quantity dispensed.
       * 
       */
    private double quantity2;
    public double getQuantity2() {
    	return quantity2;
    }

   /**
       * Returns the money total.
       * 
      */
     private double moneyTotal; 
     public double getMoneyTotal() {
     	return moneyTotal;
     }
     
     /**
       * Returns the quantity total.
       * 
      */
     private double quantityTotal;
     public double getQuantityTotal() {
     	return quantityTotal;
     }

     /**
       * The delivery ID used to identify this delivery in the Enabler.
       * 
      */
     public int getDeliveryID() {
    	 return deliveryID;
     }


    DeliveryData(Forecourt forecourt) {
    	this.forecourt = forecourt;
    }

    /**
     * Changing the grade ID after getGrade has cached a grade does not reset it, so the old grade
     * is still returned.
     */
    void setGradeID(int gradeID) {
    	this.gradeID = gradeID;
    }
    void setUnitPrice(double unitPrice) {
    	this.unitPrice = unitPrice;
    }
    void setMoney(double money) {
    	this.money = money;
    }
    void setQuantity(double quantity) {
    	this.quantity = quantity;
    }
    void setQuantity2(double quantity2) {
    	this.quantity2 = quantity2;
    }
    void setMoneyTotal(double moneyTotal) {
    	this.moneyTotal = moneyTotal;
    }
    void setQuantityTotal(double quantityTotal) {
    	this.quantityTotal = quantityTotal;
    }
    void setDeliveryID(int deliveryID) {
    	this.deliveryID = deliveryID;
    }
    int getGradeID() {
    	return gradeID;
    }
}
