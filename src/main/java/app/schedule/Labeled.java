/*
 * Abstract base for types that supply a text label through getLabel.
 */
package app.schedule;

public abstract class Labeled { 
	abstract public String getLabel();
}
