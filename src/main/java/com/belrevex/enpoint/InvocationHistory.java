/*
 * Keeps recent invocations in one bounded buffer of all calls plus one bounded buffer per user id,
 * and remembers for each user the first parameter of their userService.getUserInfo call.
 * addInvocation is the single path that feeds all three structures; loadFromJson and clone both
 * replay through it. No method locks the maps or buffers, so callers must serialize access.
 */
package com.belrevex.enpoint;

import com.belrevex.util.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *  不是线程安全的
 */
public class InvocationHistory {

    private CircularFifoBuffer<Invocation> allList;

    private Map<Long, CircularFifoBuffer<Invocation>> userInvocationMap = new HashMap<>();

    private Map<Long, String> uId2pIdMap = new HashMap<>();

    private int limitPerUser;

    public InvocationHistory(int allLimit, int limitPerUser) {
        allList = new CircularFifoBuffer<>(allLimit);
        this.limitPerUser = limitPerUser;
    }

    public InvocationHistory() {
        this(1000, 200);
    }

    public void addInvocation(Invocation invocation) {
        long userId = invocation.getUserId();
        // Once more than 5000 users are tracked, the next new user id empties every structure
        // first, so that invocation starts a fresh history.
        if (!userInvocationMap.containsKey(userId)) {
            // too many users tracked: drop the whole history
            if (userInvocationMap.size() > 5000) {
                clear();
            }
            userInvocationMap.put(userId, new CircularFifoBuffer<Invocation>(limitPerUser));
        }
        userInvocationMap.get(userId).add(invocation);
        allList.add(invocation);
        // p0 is cast to String, so a non-String p0 throws ClassCastException and a missing one
        // stores null; a later call for the same user overwrites the value.
        if("userService.getUserInfo".equals(invocation.getServiceName()+"."+invocation.getMethodName())){
        	uId2pIdMap.put(userId, (String)invocation.getParam("p0"));
        }
    }
    
    /**
     * Linear scan of allList that returns the first match or null; invocations no longer held in
     * allList are not found.
     */
    public Invocation getInvocationByStepId(int stepId){
    	for(Invocation inv:allList){
    		if(inv.getStepId()==stepId){
    			return inv;
    		}
    	}
    	return null;
    }

	public CircularFifoBuffer<Invocation> getAllList() {
		return allList;
	}

	public void setAllList(CircularFifoBuffer<Invocation> allList) {
		this.allList = allList;
	}

	public Map<Long, CircularFifoBuffer<Invocation>> getUserInvocationMap() {
		return userInvocationMap;
	}

	public void setUserInvocationMap(Map<Long, CircularFifoBuffer<Invocation>> userInvocationMap) {
		this.userInvocationMap = userInvocationMap;
	}

	public Map<Long, String> getuId2pIdMap() {
		return uId2pIdMap;
	}

	public void setuId2pIdMap(Map<Long, String> uId2pIdMap) {
		this.uId2pIdMap = uId2pIdMap;
	}


    public void clear() {
        this.uId2pIdMap.clear();
        this.userInvocationMap.clear();
        allList.clear();
    }
    public String toJson(){
    	List<InvocationView> viewList=new ArrayList<>();
    	for(Invocation inv:this.allList){
    		viewList.add(inv.toView());
    	}
    	return JSONUtils.toJSON(viewList);
    }
    
    /**
     * Each view becomes a new Invocation with a new step id and user id -1, so all reloaded calls
     * fall into one user bucket and their step ids differ from the saved ones.
     */
    public void loadFromJson(String jsonStr){
    	List<InvocationView> viewList=Arrays.asList(JSONUtils.fromJSON(jsonStr, InvocationView[].class));
    	for(InvocationView view:viewList){
    		Invocation inv=new Invocation(view);
    		this.addInvocation(inv);
    	}
    }
    /**
     * Shares the source's structures rather than copying them, so later adds through either object
     * show in both; limitPerUser is not taken over.
     */
    public void copyFrom(InvocationHistory source){
    	this.allList=source.allList;
    	this.uId2pIdMap=source.uId2pIdMap;
    	this.userInvocationMap=source.userInvocationMap;
    }
    
    
    /**
     * steps holds zero-based positions in allList's iteration order, not step ids. With action
     * "operation" each chosen call is cloned, keeping its step id and sharing params; otherwise
     * both histories share the same objects.
     */
    public InvocationHistory clone(Set<Integer> steps,String action){
    	InvocationHistory clone=new InvocationHistory(allList.size(),this.limitPerUser);
    	int i=0;
    	for(Invocation inv:this.allList){
    		if(steps.contains(i)){
    			if("operation".equals(action)){
    				clone.addInvocation(inv.clone());
    			}else{
    				clone.addInvocation(inv);
    			}
    		}
    		i++;
    	}
    	return clone;
    }
    /**
     * Returns null for a user id that was never added.
     */
    public CircularFifoBuffer<Invocation> getListByUserId(long userId){
    	return userInvocationMap.get(userId);
    }
}
