/*
 * Response kinds named by a result map's "_result_type" string; the servlet handles json, redirect
 * and object and rejects stream.
 */
package com.belrevex.enpoint;

public enum ResultType {
	json, redirect,object,stream
}
