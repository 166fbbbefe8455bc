/*
 * Declares a single callback, itemOnClick, which takes no arguments and returns nothing.
 */
package com.caldanor.ZTB.interfaces;

public interface NoviceHelpOnitemClickListem
{
	public void itemOnClick();
}
