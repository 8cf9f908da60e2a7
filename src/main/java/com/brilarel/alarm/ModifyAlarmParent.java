/*
 * Holds one expandable row: a name, a description, an optional image resource id, its child rows
 * and the view it is drawn in. The expanded flag starts false and is flipped only by
 * expand_collapse, which returns the new state.
 */
package com.brilarel.alarm;

import android.view.View;

import java.util.ArrayList;

public class ModifyAlarmParent {
	private View view;
	private boolean isExpanded=false;
	private String name;
	private String desc;
	private ArrayList<ModifyAlarmChild> list;
	private int resId;
	
	ModifyAlarmParent(String name,String desc){
		this.name=name;
		this.desc=desc;
		list=new ArrayList<ModifyAlarmChild>();
	}
	/**
	 * With the two-argument constructor, resId stays 0.
	 */
	ModifyAlarmParent(String name,String desc,int resId){
		this(name,desc);
		this.resId=resId;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public ArrayList<ModifyAlarmChild> getList(){
		return list;
	}
	public void setName(String name) {
		this.name=name;
	}
	public void setDesc(String desc) {
		this.desc=desc;
		
	}
	public void addToList(ModifyAlarmChild child){
		list.add(child);
	}
	
	public int getResId() {
		return resId;
	}
	public boolean expand_collapse(){
		isExpanded=!isExpanded;
		return isExpanded;
	}
	
	public boolean isExpanded(){
		return isExpanded;
	}
	
}
