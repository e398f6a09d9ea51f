/*
 * Pairs one invocation with a repository that each control creates as its own InvocationRepoImpl;
 * saveInvocation hands the held invocation to it, while findInvocation returns whatever the
 * repository yields, independent of the held invocation.
 */
package com.belrevex.enpoint;

import com.belrevex.enpoint.impl.InvocationRepoImpl;

public class InvocationControl {

    private Invocation invocation;

    private InvocationRepo invocationRepo;

    public InvocationControl(Invocation invocation) {
    	this.invocation=invocation;
    	invocationRepo=new InvocationRepoImpl();
     }
	
	public void saveInvocation() {
		invocationRepo.save(invocation);
	}
	
	public Invocation findInvocation(){
		return invocationRepo.findInvocation();
	}
}
