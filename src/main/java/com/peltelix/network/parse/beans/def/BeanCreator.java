/*
 * Hands out a fresh Bean on each call by cloning a template Bean, or returns null if cloning
 * throws.
 */
package com.peltelix.network.parse.beans.def;

import com.peltelix.network.parse.beans.IBeanCreator;

public class BeanCreator implements IBeanCreator<Bean> {

	private Bean mSourceBean;
	
	public BeanCreator(Bean b) {
		mSourceBean = b;
	}
	
	@Override
	public Bean create() {
		try {
			return (Bean) mSourceBean.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
