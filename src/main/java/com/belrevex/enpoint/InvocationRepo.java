/*
 * Storage contract for invocations: save takes one invocation and findInvocation returns one
 * without any lookup key.
 */
package com.belrevex.enpoint;

public interface InvocationRepo {

	void save(Invocation invocation);
	
	Invocation findInvocation();
}
