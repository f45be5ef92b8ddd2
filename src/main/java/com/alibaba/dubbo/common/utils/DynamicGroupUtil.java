/*
 * Helpers for test-type routing. memoryStore parses a JSON array of addresses and files it in
 * StaticContext under the test type, and getDynamicGroupIPRange reads that list back, keeping only
 * the entries that NetUtils.ip4Check accepts. getTestType and getBetaParam find which test type
 * applies, either from invocation attachments or from a .beta properties file, and the file result
 * is cached per thread. convertTimeToSeconds turns a duration with a one-letter suffix into
 * seconds.
 */
package com.alibaba.dubbo.common.utils;

import com.alibaba.dubbo.common.dgroup.DynamicGroup;
import com.alibaba.dubbo.common.dgroup.NetUtils;
import com.alibaba.dubbo.common.dgroup.TTType;
import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.StaticContext;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.yaml.snakeyaml.Yaml;

/**
 * 动态组相关工具类
 * 提供一些常用的、可共享的方法
 */
public class DynamicGroupUtil {
	private final static Logger LOG = LoggerFactory.getLogger(DynamicGroupUtil.class);
	
	/**
	 * Per-thread cache of the getBetaParam result; a value persists for the life of the thread, so
	 * threads that already read the .beta file do not see later changes to it.
	 */
	private static ThreadLocal<String> betaEnvParams = new ThreadLocal<String>();
	
	/**
	 * 提取出对应 testType下的有效ip列表
	 */
	public static  List<String> getDynamicGroupIPRange(String testType) {
		List<String> legalDgroupList = new ArrayList<String>();
		List<String> illegalDgroupList = new ArrayList<String>();
		List<String> dGroupList = null;
		// The list lives in the context named by testType under the same key, matching what
		// memoryStore writes; a missing or empty context yields null.
		List<String> testRoutRule = (StaticContext.getContext(testType) != null && StaticContext.getContext(testType).size() != 0 ?   
				(List<String>) StaticContext.getContext(testType).get(testType): null );
		
		if(testRoutRule != null && testRoutRule.size() != 0){
			dGroupList = testRoutRule;
		}
		
		// With no stored list the loop is skipped and an empty list is returned.
		if(dGroupList != null && dGroupList.size() != 0){
			for (String ip : dGroupList) {
				// Entries that fail the check are only logged and never returned.
				if(NetUtils.ip4Check(ip)){
					legalDgroupList.add(ip);
				}else{
					illegalDgroupList.add(ip);
				}
			}
		}
		
		LOG.info("testType:"+testType+",dGroupIdentits = "+dGroupList+",legalips="+legalDgroupList+",illegalips="+illegalDgroupList);
		return legalDgroupList;
	}
	
	/**
	 * 将  xxxd/xxxh/xxxm/xxxs 转换为秒,示例：   30m  ->  30 * 60 = 1800 (秒)
	 */
	public static int convertTimeToSeconds(String time){
		int returnSec = 0;
		if(time == null || time.length() == 0){
			return returnSec;
		}
		// Only the last character selects the unit, and case matters: 2h gives 7200, while 2H or
		// an unsuffixed 120 gives 0. A non-numeric prefix makes Long.parseLong throw
		// NumberFormatException.
		if(TTType.Type.d.toString().equals(time.substring(time.length()-1, time.length()))){
			returnSec = (int)TimeUnit.DAYS.toSeconds(Long.parseLong(time.substring(0, time.length()-1)));
		}
		else if(TTType.Type.h.toString().equals(time.substring(time.length()-1, time.length()))){
			returnSec = (int)TimeUnit.HOURS.toSeconds(Long.parseLong(time.substring(0, time.length()-1)));
		}
		else if(TTType.Type.m.toString().equals(time.substring(time.length()-1, time.length()))){
			returnSec = (int)TimeUnit.MINUTES.toSeconds(Long.parseLong(time.substring(0, time.length()-1)));
		}
		else if(TTType.Type.s.toString().equals(time.substring(time.length()-1, time.length()))){
			returnSec = (int)TimeUnit.SECONDS.toSeconds(Long.parseLong(time.substring(0, time.length()-1)));
		}
		return returnSec;
	}
	
	
	/**
	 * 获取attachments TestType字段
	 * @param invocation
	 * @return
	 */
	public static String getTestType(Invocation invocation){
		String result = "";
		Map<String,String> attachmentsMap = invocation.getAttachments();
		if(!org.springframework.util.CollectionUtils.isEmpty(attachmentsMap)){
			for(Entry<String,String> entry : attachmentsMap.entrySet()){
				// Any key starting with @ counts. If several do, the value of the last one reached
				// in the map's iteration order wins, and if none does the result is an empty
				// string.
				if(entry.getKey().startsWith("@")){
					result = entry.getValue();
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取beta对应值  分组
	 * @Param appname
	 * @return
	 */
	public static String getBetaParam(String appname){
		// Only a non-empty cached value short-circuits; a cached null or empty string causes the
		// file to be read again.
		if(StringUtils.isNotEmpty(betaEnvParams.get())){
			return betaEnvParams.get();
		}
		String _beta_env_param = System.getProperty("beta.env");
		Properties properties = new Properties();
		InputStream in = null;
		// Without the beta.env system property the file is ~/.beta; with it, the property names
		// the directory holding .beta.
		if(_beta_env_param == null){
			try {
				File betaFile = new File(new File(System.getProperty("user.home")), ".beta");
				if(!betaFile.exists()){
					// A missing file returns null and caches nothing.
					return null;
				}
				in = new FileInputStream(betaFile);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				// A blank appname yields an empty string; an appname absent from the file yields
				// null.
				_beta_env_param =  StringUtils.isBlank(appname)?"":properties.getProperty(appname);
			} catch (IOException e) {
				LOG.warn("notfound .beta file in path "+System.getProperty("user.home") +"!");
				return null;
			}
		}else{
			try {
				File betaFile = new File(new File(_beta_env_param), ".beta");
				if(!betaFile.exists()){
					return null;
				}
				in = new FileInputStream(betaFile);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				_beta_env_param =  StringUtils.isBlank(appname)?"":properties.getProperty(appname);
			} catch (IOException e) {
				LOG.warn("notfound .beta file in path "+_beta_env_param +"!");
				return null;
			}
		}
		betaEnvParams.set(_beta_env_param);
		LOG.info("appname = "+appname+",testType = "+_beta_env_param);
		return _beta_env_param;
	}
	
	
	
	/**
	 * Maps the first YAML file found under classpath:yml/, or yml/dg-server.yml when none is
	 * found, onto DynamicGroup's _rStrategy and _rValue properties. A read failure is logged and
	 * returns null.
	 */
	@Deprecated
	public static DynamicGroup getDynamicGroupStrategyInfo(){
    	Yaml yaml = new Yaml();
    	Resource resource = null;
    	try {
			ResourcePatternResolver resourceLoader = new PathMatchingResourcePatternResolver();
			Resource[] source = resourceLoader.getResources("classpath:yml/*.yml");
			resource = (source != null && source.length != 0 ? source[0] : null);
			// Read as a classpath resource, which also works inside a jar, and closed after loading.
			InputStream in = resourceLoader.getResource(resource == null ?
					"classpath:yml/dg-server.yml":"classpath:yml/"+resource.getFilename()).getInputStream();
			try {
				return yaml.loadAs(in,DynamicGroup.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.error("notfound classpath:yml/*.yml file!",e);
			return null;
		}
    }
	
	
	
	
	public static void memoryStore(String testType,String testRouteRule) {
		// Blank input throws IllegalArgumentException in convertStringToObject, and input that
		// fastjson cannot parse as a list throws RuntimeException.
		List<String> list = convertStringToObject(testRouteRule,List.class);
		if(!org.springframework.util.CollectionUtils.isEmpty(list)){
			// An empty array stores nothing, so the previous list stays in effect.
			StaticContext.getContext(testType).put(testType, list);
			StaticContext.getSystemContext();
			StaticContext.add(list);
		}
	}
	
	
	/**
	 * 将JSON字符串数据转换为相应的对象
	 * @param jsonData  String
	 * @param classType Class<T>
	 * @return <T>
	 */
	public static <T> T convertStringToObject(String jsonData,
			Class<T> classType) {
		if (jsonData == null || jsonData.trim().length() == 0) {
			throw new IllegalArgumentException("jsonData is empty");
		}
		if (classType == null) {
			throw new IllegalArgumentException("classType is empty");
		}
		T res = null;
		try{
			res = JSON.parseObject(jsonData, classType);
		}catch(Exception e){
			LOG.error(e.getMessage(), e.fillInStackTrace());
			// Callers receive only this generic message; the cause appears in the log.
			throw new RuntimeException("json conver object exception ");
		}
		return res;
	}
	
	
	/**
	 * Demonstrates the JSON round trip that memoryStore relies on: the two-address array parses
	 * back to a list of size 2.
	 */
	public static void main(String[] args) {
		List<String> dGroupList = new ArrayList<String>();
		List<String> legalDgroupList = new ArrayList<String>();
		List<String> illegalDgroupList = new ArrayList<String>();
		dGroupList.add("203.0.113.3");
		dGroupList.add("203.0.113.4");
		System.out.println(JSON.toJSONString(dGroupList));
		List<String> list = DynamicGroupUtil.convertStringToObject("[\"203.0.113.3\",\"203.0.113.4\"]", List.class);
		File betaFile = new File(new File(System.getProperty("user.home")), ".beta");
		FileInputStream in;
		try {
			if(betaFile.exists()){
				in = new FileInputStream(betaFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println(list.size());
	}
}
