package itl.enabler.api;

import itl.enabler.api.events.grade.GradePriceChangeEventArgs;
import itl.enabler.api.events.grade.GradeStatusEventArgs;
import itl.enabler.api.events.types.GradeStatusEventType;
import itl.enabler.api.reasons.GradeBlockedReasons;
import itl.enabler.api.types.AllocationLimitType;
import itl.enabler.api.types.GradeType;
import itl.enabler.api.types.UnitOfMeasure;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Grade configuration and status info.
 */
public class Grade extends ForecourtItem {

	private static final String MODULE = "Grade";

	/* Grade configuration items */

	private String name;
	private String code;
	private double allocationLimit;
	private AllocationLimitType allocationLimitType;
	private double blendRatio;
	private int deliveryTimeout;
	private int grade1ID;
	private int grade2ID;
	private GradeBlockedReasons blockedReasons;
	
	/**
	 * Get the name of the object.
	 */
	@Override
	public String toString() {
		return name;
	}

	/** Configured name of the grade. */
	public String getName() {
		return name;
	}

	/** Configured code of the grade. */
	public String getCode() {
		return code;
	}

	/** Configured allocation limit for the sale.
	 *  @see #getAllocationLimitType
	 */
	public double getAllocationLimit() {
		return allocationLimit;
	}

	/** Configured calculation type for {@link #getAllocationLimit}. */
	public AllocationLimitType getAllocationLimitType() {
		return allocationLimitType;
	}

	/**
	 * Configured blend ratio.
	 *  @see #getGrade1
	 *  @see #getGrade2
	 */
	public double getBlendRatio() {
		return blendRatio;
	}

	/** Configured delivery timeout for the grade. */
	public int getDeliveryTimeout() {
		return deliveryTimeout;
	}

	/** Configured 1st associated grade for a blend. (Will be null if not set.) */
	public Grade getGrade1() {
		if (this.grade1ID <= 0)
			return null;
		// Returns null when the ID is positive but no grade with that ID is in the forecourt's
		// collection, as well as when no ID is set.
		return getForecourt().getGrades().getById(this.grade1ID);
	}

	/**
	 * Configured 2nd associated grade for a blend. (Will be null if not set.)
	 */
	public Grade getGrade2() {
		if (this.grade2ID <= 0)
			return null;
		return getForecourt().getGrades().getById(this.grade2ID);
	}

	/**
	 * Is the grade blocked? This is a convenience function, and equivalent to:
	 * <code>{@link #getBlockedReasons} != {@link GradeBlockedReasons#NOT_BLOCKED}</code>
	 */
	public boolean isBlocked() {
		return blockedReasons != GradeBlockedReasons.NOT_BLOCKED;
	}

	/** Reason(s) for grade being blocked.
	 *  (Is {@link GradeBlockedReasons#NOT_BLOCKED} if grade is not blocked) */
	public GradeBlockedReasons getBlockedReasons() {
		return blockedReasons;
	}

	/* Grade prices: */

	/**
	 * The number of price levels for this grade.
	 * @see #getPrice(int)
	 */
	public int getPriceLevelCount() {
		return priceLevelCount;
	}

	/** Base grade or blend. */
	public GradeType getGradeType() {
		return gradeType;
	}

	/** Base unit of measure. */
	public UnitOfMeasure getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public int getPriceProfileID() {
		return priceProfileID;
	}

	public int getPriceSignSegment() {
		return priceSignSegment;
	}

	/** Price for a grade at a specified price level.
	 *  (NB Only the first blend price is returned, if the grade is a blend. {@link #getBlendPrices(int)})
	 *  @param priceLevel Price level (1-n)
	 * @throws IndexOutOfBoundsException 
	 */
	public double getPrice(int priceLevel) {
		// Levels are 1-based for callers and stored 0-based, so level 1 reads
		// gradePriceByLevel[0]; valid levels are 1 to getPriceLevelCount().
		if (priceLevel < 1 || priceLevel > priceLevelCount)
			throw new IndexOutOfBoundsException("priceLevel");
		// Entry 0 is the first price parsed for the level; if the level got no UnitPrice elements
		// this throws rather than returning a default.
		return gradePriceByLevel[priceLevel - 1].getByIndex(0).getPrice().doubleValue();
	}

	/**
	 * Returns a copy of the prices for a blend grade (at all blend ratios).
	 * @param priceLevel Price level (1-n)
	 * @throws IndexOutOfBoundsException
	 */
	public GradePriceCollection getBlendPrices(int priceLevel) {
		if (priceLevel < 1 || priceLevel > priceLevelCount)
			throw new IndexOutOfBoundsException("priceLevel");
		// Each GradePrice is rebuilt so callers can edit the copy without touching the grade's
		// stored prices, which only change on a PriceChange event.
		GradePriceCollection copyPrices = new GradePriceCollection();
		List<GradePrice> gradePrices = gradePriceByLevel[priceLevel - 1].getRatioPricesCollection();
		for (GradePrice gp : gradePrices)
			copyPrices.addGradePrice(
				new GradePrice(gp.getRatio(), gp.getPrice()));
		return copyPrices;
	}

	/** Block or unblock the grade. */
	public void setBlocked(boolean block) throws EnablerException {
		if (block)
			this.sendGradeCommand("Block", null);
		else
			this.sendGradeCommand("Unblock", null);
	}
	
	public void setPrice(int priceLevel, Double price) throws EnablerException, IndexOutOfBoundsException {
		// Works on a copy, so the local price is not updated here; the new value only takes effect
		// once the forecourt reports it in a PriceChange event.
		GradePriceCollection gpc = getBlendPrices(priceLevel);
		gpc.getByIndex(0).setPrice(price);
		this.setBlendPrices(priceLevel, gpc);	
	}
	
	public void setBlendPrices(int priceLevel, GradePriceCollection prices) throws EnablerException, IndexOutOfBoundsException {
		if (priceLevel < 1 || priceLevel > priceLevelCount)
			throw new IndexOutOfBoundsException("priceLevel");
		// The command must carry one price per existing ratio entry; a different count is rejected
		// before anything is sent.
		if (prices.getCount() != gradePriceByLevel[priceLevel - 1].getCount())
			throw new IndexOutOfBoundsException("priceLevel out of range");		
			
		List<ApiParam> listPars = new ArrayList<>();
		for (GradePrice gp : prices) {
			ApiParam[] attributes = {
					new ApiParam("Ratio", gp.getRatio())};
			// Each price is sent with its ratio as an attribute, in the same order as the supplied
			// collection.
			listPars.add(new ApiParam("UnitPrice", gp.getPrice(), attributes));
		}
		ApiParam[] pricePars = listPars.toArray(new ApiParam[0]);

		ApiParam[] pars = {
				new ApiParam("SetPrices",
						pricePars,
						new ApiParam[] { 
							new ApiParam("PriceLevel",
									priceLevel)
							})
			};
		// A null command name with parameters sends the SetPrices block as the command body.
		this.sendGradeCommand(null,  pars);
	}
	
	/**
	 * Provides empty implementations of the
	 * <code>GradeEventListener</code> methods.
	 */
	public static class GradeEventAdapter implements GradeEventListener {
		@Override public void OnGradeStatus(GradeStatusEventArgs ev) {}
		@Override public void OnPriceChange(GradePriceChangeEventArgs ev) {}
	}

	/**
	 * Raised on a grade status change or grade price change.
	 * 
	 * <p>Classes implementing <code>GradeEventListener</code>
	 * can use this as a Listener to events raised
	 * by a <code>Grade</code>.</p> <p>It is recommended that
	 * <code>this</code> is used as
	 * the Listener class, so will need to implement the <code>GradeEventListener</code> methods,
	 * at a minimum. Alternatively a custom <code>GradeEventListener</code> class can be developed,
	 * or the smallest subset of methods needed can be implemented using a
	 * {@link Grade.GradeEventAdapter}.</p>
	 */
	public interface GradeEventListener extends EventListener {
		/**
		 * Grade status has changed.
		 * @param ev Event arguments
		 *
		 */
		public void OnGradeStatus(GradeStatusEventArgs ev);

		/**
		 * A grade price has changed.
		 * @param ev Event arguments
		 */
		public void OnPriceChange(GradePriceChangeEventArgs ev);
	}

	/**
	 * Adds a listener to be notified when events occur.
	 * @param ev An implementation of the <code>GradeEventListener</code> interface
	 */
	public void addGradeEventListener(GradeEventListener ev) {
		gradeEventListeners.add(ev);
	}
	
	/**
	 * Removes a previously added listener for events.
	 * @param ev An implementation of the <code>GradeEventListener</code> interface
	 *           previously added with {@link #addGradeEventListener}
	 */
	public void removeEventListener(GradeEventListener ev) {
		gradeEventListeners.remove(ev);
	}
	
	/* package */ Grade(Forecourt forecourt) {
		super(forecourt);
	}

	void sendGradeCommand(String command, ApiParam[] apiPars) throws EnablerException {
		// Every grade command is addressed by the grade's ID, not its number.
		ApiParam[] commandPars = { new ApiParam("ID", this.id) };
		this.forecourt.getApiParser().sendReceiveCommand(
				"GradeCommand", commandPars,
				command, apiPars);
	}

	/**
	 * Parse configuration message for grade, including the grade prices.
	 * 
	 * @param eleRoot The root XML element for the grade configuration
	 * @return False if the passed node is invalid.
	 */
	@Override
	boolean parseXml(Element eleRoot) {

		boolean valid = false;

		if (!eleRoot.getNodeName().equals("GradeData"))
			return valid;

		// Children are handled in document order, so PriceLevelCount must come before any Prices
		// element or the price array is still unallocated.
		List<Element> elements = XmlUtil.getChildrenByTagName(eleRoot, "*");
		for (int index = 0; index < elements.size(); index++) {
			Element element = elements.get(index);

			String elename = element.getNodeName();
			if (elename.equals("ID")) {
				this.id = XmlUtil.readElementContentAsInt(element);
				// The node counts as valid only if it has an ID or Number child; other children
				// alone leave it invalid.
				valid = true;
			} else if (elename.equals("Number")) {
				this.number = XmlUtil.readElementContentAsInt(element);
				valid = true;
			}
			// config items:
			else if (elename.equals("Name"))
				this.name = XmlUtil.readElementContentAsString(element);
			else if (elename.equals("AllocationLimit"))
				this.allocationLimit = XmlUtil.readElementContentAsDouble(element);
			else if (elename.equals("AllocationLimitType"))
				this.allocationLimitType = AllocationLimitType.lookupAsOrdinal(XmlUtil
						.readElementContentAsInt(element));
			else if (elename.equals("BlendRatio"))
				this.blendRatio = XmlUtil.readElementContentAsDouble(element);
			else if (elename.equals("Code"))
				this.code = XmlUtil.readElementContentAsString(element);
			else if (elename.equals("DeliveryTimeout"))
				this.deliveryTimeout = XmlUtil.readElementContentAsInt(element);
			else if (elename.equals("Grade1"))
				this.grade1ID = XmlUtil.readElementContentAsInt(element);
			else if (elename.equals("Grade2"))
				this.grade2ID = XmlUtil.readElementContentAsInt(element);
			else if (elename.equals("Blocked"))
				this.blockedReasons = GradeBlockedReasons
						.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
			else if (elename.equals("PriceLevelCount")) {
				this.priceLevelCount = XmlUtil.readElementContentAsInt(element);
				// Reallocating drops any prices already parsed, so a second PriceLevelCount
				// element clears earlier levels.
				this.gradePriceByLevel = new GradePriceCollection[this.priceLevelCount]; 
				for (int pl = 0; pl < this.priceLevelCount; pl++)
					this.gradePriceByLevel[pl] = new GradePriceCollection();
			}
			else if (elename.equals("PriceProfileID"))
				this.priceProfileID = XmlUtil.readElementContentAsInt(element);
			else if (elename.equals("PriceSignSegment"))
				this.priceSignSegment = XmlUtil.readElementContentAsInt(element);		
			else if (elename.equals("Type"))
				this.gradeType = GradeType.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
			else if (elename.equals("UnitOfMeasure"))
				this.unitOfMeasure = UnitOfMeasure.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
			else if (elename.equals("Prices")) {
				// The level attribute is 1-based; a missing or non-numeric value throws
				// NumberFormatException, and a level outside 1 to priceLevelCount indexes out of
				// range.
				int level = Integer.parseInt(element.getAttribute("level"));
				List<Element> unitPrices = XmlUtil.getChildrenByTagName(element, "UnitPrice");
				if (unitPrices.size() == 0) {
					Forecourt.log.writeNormal(MODULE, "Grade missing unit price");
				}
				for (int pindex = 0; pindex < unitPrices.size(); pindex++) {
					Element elePrice = unitPrices.get(pindex);
					// A UnitPrice without a Ratio attribute is keyed as ratio 0.0, which is also
					// the key a plain base price gets.
					double ratio = 0.0;
					String sratio = elePrice.getAttribute("Ratio");
					if (!sratio.isEmpty()) {
						ratio = Double.parseDouble(sratio);
					}

					double price = XmlUtil.readElementContentAsDouble(elePrice);
					
					// Prices are appended, so their order here sets the index used by getPrice and
					// by price change events.
					gradePriceByLevel[level-1].addGradePrice( new GradePrice(ratio, price));
				}
			}
		}
		return valid;
	}

	/**
	 * Parse a grade event message.
	 * @param eventType Event type ("Status" or "PriceChange")
	 * @param elementRoot The root XML element of the event
	 */
	void parseEvent(String eventType, Element elementRoot) {
		if (eventType.equalsIgnoreCase("Status")) {					/* Parse grade status */			
			List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot,"*");
			for (int index = 0; index < eleChildren.size(); index++) {
				
	            Element element = eleChildren.get(index);
	            String elename = element.getNodeName();
	            
	            /* Grade data */
	            		            
	            if (elename.equals("Blocked")) {
	            	GradeBlockedReasons blockedReasons = GradeBlockedReasons.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
	            	// Fires only when the reason actually changes; repeated identical status
	            	// messages raise no event.
	            	if (this.blockedReasons != blockedReasons) {
	            		this.blockedReasons = blockedReasons;
	            		fireGradeStatusEvent(GradeStatusEventType.BLOCKED);
	            	}	            		            	
	            }
			}	
		}		
		if (eventType.equalsIgnoreCase("PriceChange")) {			/* Parse grade price change */		
            List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot, "Prices");
            for (int index = 0; index < eleChildren.size(); index++) {
	            Element elePrices = eleChildren.get(index);
	            int level = Integer.parseInt(elePrices.getAttribute("level"));
	            
	            // get individual unit prices
	            List<Element> eleUnitPriceList = XmlUtil.getChildrenByTagName(elePrices, "UnitPrice");
	            for (int innerIndex = 0; innerIndex < eleUnitPriceList.size(); innerIndex++) {
		            Element eleUnitPrice = eleUnitPriceList.get(innerIndex);
		            double ratio = 0.0;
		            String sRatio = eleUnitPrice.getAttribute("Ratio");
		            if (!sRatio.isEmpty()) {
		            	ratio = Double.parseDouble(sRatio);
		            }
		            
		            double price = XmlUtil.readElementContentAsDouble(eleUnitPrice);
		            
		            int indexRatio = -1;
		            List<GradePrice> gradePrices = gradePriceByLevel[level-1].getRatioPricesCollection();
		            
		            for (int x = 0; x < gradePrices.size(); x++) {
		            	// Ratios are matched by exact double equality against the parsed
		            	// configuration; a ratio that is not already present is ignored with no
		            	// event.
		            	if (ratio == gradePrices.get(x).getRatio()) {
		            		indexRatio = x;
		            		break;
		            	}
		            	
		            }
		            if (indexRatio >= 0) {
		            	gradePrices.get(indexRatio).setPrice(price);
		            	// The event carries the 0-based position within the level and the 1-based
		            	// level, e.g. level 2, second ratio gives level 2, index 1.
		            	firePriceChangeEvent(this.id, level, indexRatio, price);	
		            }
		            		    		            
	            }
            }
		}
	}
	
	private int priceLevelCount = 0;
	private GradePriceCollection[] gradePriceByLevel;
	private GradeType gradeType = GradeType.BASE;
	private UnitOfMeasure unitOfMeasure = UnitOfMeasure.LITRES;
	private int priceProfileID;
	private int priceSignSegment;
	private ArrayList<GradeEventListener> gradeEventListeners = new ArrayList<>();
	
	private void fireGradeStatusEvent(GradeStatusEventType evType) {

		GradeStatusEventArgs ev = new GradeStatusEventArgs(this, evType);

		// A listener that throws is skipped so the remaining listeners still receive the event.
		for (int i = 0; i < this.gradeEventListeners.size(); i++) {
			GradeEventListener el = this.gradeEventListeners.get(i);
			try {
				el.OnGradeStatus(ev);
			} catch (Exception ex) {
				/* Catch all exceptions from event calls */
			}
		}
	}
	
	private void firePriceChangeEvent(int gradeId, int level, int index, double price) {

		GradePriceChangeEventArgs ev = new GradePriceChangeEventArgs(this, gradeId, level, index, price);

		for (int i = 0; i < this.gradeEventListeners.size(); i++) {
			GradeEventListener el = this.gradeEventListeners.get(i);
			try {
				el.OnPriceChange(ev);
			} catch (Exception ex) {
				/* Catch all exceptions from event calls */
			}
		}
	}
	
}
