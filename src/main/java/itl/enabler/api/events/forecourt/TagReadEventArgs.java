package itl.enabler.api.events.forecourt;

import java.util.EventObject;

/**
 * Lombok generates public getters for every field and package-level setters; getTagPresent returns
 * the Boolean the event carried.
 */
@SuppressWarnings("serial")
@lombok.Getter
@lombok.Setter(lombok.AccessLevel.PACKAGE)
public class TagReadEventArgs extends EventObject {
	 
	/**
	 * The ID of the tag read
	 */
	private int tagId;

	/**
	 * Any data the forecourt passed back for the tag read. 
	 */
	private String tagData; 
	
	/**
	 * True if the tag is present at the presence point.
	 */   
	private Boolean tagPresent; 	
	
	/**
	 * The unique ID of the tag reader which learned of the read. 
	 */
	private int tagReaderID;
	
	/**
	 * The number of the pump if the tag reader associated with this notification relates to a pump.
	 */
	private int pumpNumber;
	
	/**
	 * The ID of the attendant associated with an attendant tag. 
	 */
	private int attendantId; 
	
	/**
	 * pumpNumber only applies when the reader belongs to a pump, and attendantId only when the tag
	 * is an attendant tag.
	 */
	public TagReadEventArgs(Object source, int tagId, String tagData,
			Boolean tagPresent, int tagReaderID, int pumpNumber, int attendantId) {
		super(source);
		this.tagId = tagId;
		this.tagData = tagData;
		this.tagPresent = tagPresent;
		this.tagReaderID = tagReaderID;
		this.pumpNumber = pumpNumber;
		this.attendantId = attendantId;
	}
}
