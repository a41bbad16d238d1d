package com.fentenix.alpha.interfaces.network.protocol.schemas;

import java.io.Serializable;

/** The current transaction: its id and trans token. */
public class TransSchema implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String TT;
}
