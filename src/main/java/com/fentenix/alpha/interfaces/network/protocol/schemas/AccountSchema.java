/*
 * An empty serializable holder for the reply's AccountInfo, with no fields to fill.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import java.io.Serializable;

public class AccountSchema implements Serializable {
	private static final long serialVersionUID = 1L;
}
