package com.qihoo.gamecenter.sdk.common.diagnose;

/** What NetDiagnoser checks: DIAGNOSE_TYPE is the whole diagnosis. */
public enum DiagnoseType {
	DIAGNOSE_TYPE
}
