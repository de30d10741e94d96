package gov.va.med.hds.hdr.hl7.parser;

import java.util.EventObject;

/**
 * An Event class to store information for HL7 message parser listeners.
 * When the HL7MessageParser fires an event, this event object is populated
 * with the necessary information for the listener to handle fields, components
 * sub-components and escape sequences.
 */
public class HL7MessageParserEvent extends EventObject {
	/**
	 * The Segment name of the current field
	 */
	private String segmentName = null;
	/**
	 * The escape text for which to be processed for this event. This value may
	 * contain something other than what is originally encoded in the message.
	 */
	private String text = "";
	/**
	 * The index of the field that will currently be processed.
	 */
	private int fieldIndex = -1;
	/**
	 * The index of the component that is currently being processed for this
	 * event.
	 */
	private int componentIndex = -1;
	/**
	 * The index of the subcomponent that is currently being processed for
	 * this event.
	 */
	private int subcomponentIndex = -1;
	/**
	 * The repeat count of the field that is currently being processed by this
	 * event. The first occurance of the field will have a repeat count of 0
	 * indicating the field occurence is not considered a repeated field.
	 */
	private int repeat = 0;

	/**
	 * Constructs a new HL7MessageParserEvent with the given source.
	 */
	public HL7MessageParserEvent(Object source) {
		// Indices stay -1 and text empty until the parser loads them; the parser reuses a single
		// instance, so the values change on every event.
		super(source);
	}
	
	/**
	 * Determines if the current field should be considered a repeated field.
	 */
	public boolean isRepeate() {
		// The first occurrence has repeat 0, so only the second and later ones count as repeated.
		return repeat > 0;
	}

	/**
	 * Gets the index of the component that will/or will be processed for this event.
	 */
	public int getComponentIndex() {
		return componentIndex;
	}

	
	/**
	 * Sets the index of the component for this event.
	 */
	public void setComponentIndex(int componentIndex) {
		this.componentIndex = componentIndex;
	}

	/**
	 * Gets the index of the field that will/or will be processed for this event.
	 */
	public int getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * Sets the field index for this event.
	 */
	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Gets the repeat count for the field for which this event is based. The 
	 * first occurance of the field will have a repeat count of 0, indicating
	 * the field occurence is not considered a repeated field.
	 */
	public int getRepeat() {
		return repeat;
	}

	/**
	 * Sets the repeat count for this event.
	 */
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * Gets the Segment name for this event.
	 */
	public String getSegmentName() {
		return segmentName;
	}

	/**
	 * Sets the segment name for this event.
	 */
	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	/**
	 * Gets the subcomponent index for the event based on the current subcomponent
	 * being processed.
	 */
	public int getSubcomponentIndex() {
		return subcomponentIndex;
	}

	/**
	 * Sets the subcompoent index for this event.
	 */
	public void setSubcomponentIndex(int subcomponentIndex) {
		this.subcomponentIndex = subcomponentIndex;
	}

	/**
	 * The text to be processed by this event.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text to be processed by this event. This value may contain 
	 * something other than what is originally encoded in the message.
	 */
	public void setText(String text) {
		// Null is stored as "", so getText never returns null.
		this.text = text == null ? "" : text;
	}
	
	public String toString() {
		// "S:" is used for both the segment name and the subcomponent index, and the repeat count
		// is not shown.
		return "S: " + segmentName + " F: " + fieldIndex + " C: " + 
			componentIndex + " S: " + subcomponentIndex + " T: " + text;
	}
}
