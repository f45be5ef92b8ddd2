/*
 * Defines the day, hour, minute and second suffix letters that
 * DynamicGroupUtil.convertTimeToSeconds matches.
 */
package com.alibaba.dubbo.common.dgroup;

public class TTType {
    public static enum Type{
        d,h,m,s;
    }

    private Type type;
    
    public Type getType(){
    	return this.type;
    }
    
    
    public static void main(String[] args) {
        System.out.println(Type.d);
    }

}
