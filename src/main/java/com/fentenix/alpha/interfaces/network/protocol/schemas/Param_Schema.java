package com.fentenix.alpha.interfaces.network.protocol.schemas;

import java.io.Serializable;

/** One configuration entry the server pushes. */
public class Param_Schema implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ParamName;
	public String ParamValue;
}
