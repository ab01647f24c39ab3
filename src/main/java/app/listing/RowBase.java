/*
 * Base row model reporting view type 0 and no labels.
 */
package app.listing;

import java.util.ArrayList;

public class RowBase {
	
	public RowBase () {
		
	}
	public int getViewType(){
		return 0;
	}
	public ArrayList<String> getLabels(){
		return null;
	}
}
