/*
 * Holds a serializable pair of scene values, up and down; each is 1 unless it is set through the
 * two-argument constructor or a setter.
 */
package com.lorretra.app.item;

import java.io.Serializable;

public class LightScene implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int upSceneValue=1;
	private int downSceneVlaue=1;
	
	public LightScene(){}
	public LightScene(int upSceneValue,int downSceneVlaue){
		this.upSceneValue=upSceneValue;
		this.downSceneVlaue=downSceneVlaue;
	}
	public int getUpSceneValue() {
		return upSceneValue;
	}
	public void setUpSceneValue(int upSceneValue) {
		this.upSceneValue = upSceneValue;
	}
	public int getDownSceneVlaue() {
		return downSceneVlaue;
	}
	public void setDownSceneVlaue(int downSceneVlaue) {
		this.downSceneVlaue = downSceneVlaue;
	}
	
}
