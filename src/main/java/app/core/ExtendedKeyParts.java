/*
 * Builds a label from part four, a filler, part three and a second filler, then passes it through
 * AdUnitId.adUnitId; subclasses may override the part getters.
 */
package app.core;

import app.schedule.Labeled;
import app.util.AdUnitId;

public class ExtendedKeyParts extends Labeled{
	protected String partFour = "0000000";
	protected String partThree = "0/00000";
	
	@Override
	public String getLabel() {
		return new AdUnitId().adUnitId(getPartFour()+"00000000"+getPartThree()+"00000");
	}
	
	public String getPartFour() {
		return partFour;
	}
	
	public String getPartThree() {
		return partThree;
	}
}
