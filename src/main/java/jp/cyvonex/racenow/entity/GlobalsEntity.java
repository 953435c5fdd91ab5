/*
 * Android Application subclass carrying one int position, 0 until set, through a plain getter and
 * setter.
 */
package jp.cyvonex.racenow.entity;

import android.app.Application;

public class GlobalsEntity extends Application {

	int position;

	public int getPosition() {
		return position;
	}
	public void setPosition(int position){
		this.position = position;
	}

}
