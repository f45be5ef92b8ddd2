/*
 * File-deletion helpers for cache directories. One sweeps a directory for stale files, one deletes
 * a single file, and one retries a deletion several times. Deletion failures are logged or
 * reported as a result, not thrown.
 */
package com.alibaba.dubbo.common.utils;

import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);
    
	/**
	 * 删除过期的文件缓存文件
	 * @param fdirectory
	 */
	public static void delOldCacheFile(String fdirectory){
		File dir = new File(fdirectory);
		// A missing directory is created and nothing is deleted on this call.
		if(!dir.exists()){
			dir.mkdirs();
		}else{
			File[] files = dir.listFiles();
			if(files ==null || files.length==0){
				return;
			}
			for(File f:files){
				Date filetime = new Date(f.lastModified());
				int dayscnt=TimeUtils.daysBetween(filetime);
				// Only entries more than one day old by TimeUtils.daysBetween are removed; a
				// non-empty subdirectory cannot be deleted and is logged as a failure.
				if(dayscnt>1){
					try {
						boolean flag = f.delete();
						if(flag){
							logger.info(dayscnt+" days ago file["+filetime.toString()+"] is deleted!");
						}else{
							logger.info("delete "+dayscnt+" days ago file["+filetime.toString()+"] failed!");
						}
					} catch (Exception e) {
						logger.error("delete "+dayscnt+" days ago file["+filetime.toString()+"] failed!",e);
					}
				}
			}
		}
	}
	
	public static void delCacheFile(File file) throws IOException{
		if(file == null || !file.exists()){
			return;
		}
		// A failed delete is only logged; the IOException in the signature is never thrown here.
		boolean flag = file.delete();
		if(flag){
			logger.info("file["+file.getName()+"] is deleted!");
		}else{
			logger.info("delete file["+file.getName()+"] failed!");
		}
	}
	/** 
	 * 强制删除磁盘上的文件 
	 *  
	 * @param f 
	 *            目标文件 
	 * @return true:成功 false：失败 
	 */  
	public static boolean forceDelete(File f)  
	{  
	    boolean result = false;  
	    int tryCount = 0;  
	    // At most five attempts, each preceded by a garbage-collection request; the method returns
	    // false if the fifth attempt still fails.
	    while (!result && tryCount++ < 5)  
	    {  
	        logger.info("try to delete file " + f.getName() + " cnt:" + tryCount);  
	        System.gc(); // 回收资源  
	        result = f.delete();  
	    }  
	    return result;  
	}  
	
	public static void main(String[] args) {
	}
}
