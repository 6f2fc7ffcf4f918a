package com.brivomex.kodable.android;

import com.brivomex.kodable.GeneralInterface;

public class AndroidInterface extends GeneralInterface {
	@Override
	public void runInThread(Runnable runnable) {
		new Thread(runnable).start();
	}

}
