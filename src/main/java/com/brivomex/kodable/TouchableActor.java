/*
 * Callbacks that TouchArea's click listener forwards: click, press, pointer enter and exit.
 */
package com.brivomex.kodable;

public interface TouchableActor {
	void clicked();
	void touchDown();
	void enter();
	void exit();
}
