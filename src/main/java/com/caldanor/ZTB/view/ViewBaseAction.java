/*
 * Declares hide and show actions for views that can be toggled.
 */
package com.caldanor.ZTB.view;

public interface ViewBaseAction {

	public void hide();

	public void show();
}
