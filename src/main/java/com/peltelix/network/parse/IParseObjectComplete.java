/*
 * Callback that receives an IBeanAbs through doComplete, set via IDataPaser.
 */
package com.peltelix.network.parse;

import com.peltelix.network.parse.beans.IBeanAbs;

public interface IParseObjectComplete {
	public void doComplete(IBeanAbs bean);
}
