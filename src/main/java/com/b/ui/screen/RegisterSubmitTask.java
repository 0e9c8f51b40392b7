/*
 * Runs on its own thread and passes the screen's stored verify input to application.verify.
 */
package com.b.ui.screen;

final class RegisterSubmitTask implements Runnable {

	private final RegisterScreen owner;

	RegisterSubmitTask( RegisterScreen owner )
	{
		this.owner = owner;
	}

	public void run() {
		owner.application.verify( RegisterScreen.getPhoneNumber( owner) );
	}

}
