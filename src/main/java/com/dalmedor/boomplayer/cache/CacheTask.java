/*
 * Abstract task that carries a string number, with run() supplied by subclasses.
 */
package com.dalmedor.boomplayer.cache;

public abstract class CacheTask {
	private String num;

	public CacheTask(String num) {
		super();
		this.num = num;
	}
	
	public String getNum() {
		return num;
	}

	public abstract void run();

}
