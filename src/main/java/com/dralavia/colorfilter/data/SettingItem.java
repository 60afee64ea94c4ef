/*
 * Mutable holder for one settings row: id, selection flag and two text lines.
 */
package com.dralavia.colorfilter.data;

public class SettingItem {
		public int id;
		public int isSelected;
		public String title;
		public String subTitle;
}
