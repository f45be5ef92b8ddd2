/*
 * Carries the _rStrategy attachment through a per-thread context on the consumer side. For each
 * call, invoke fetches or creates the thread's context, copies any incoming _rStrategy into it,
 * and writes the context value back onto the invocation. It then calls the next invoker and
 * finally clears the context from the thread.
 */
package com.alibaba.dubbo.rpc.filter;

import com.alibaba.dubbo.common.Constants;
import com.alibaba.dubbo.common.extension.Activate;
import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;
import com.alibaba.dubbo.rpc.RpcInvocation;
import com.alibaba.dubbo.rpc.StaticContext.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.util.CollectionUtils;

@Activate(group = Constants.CONSUMER,order=-1)
public class DgroupFilter implements Filter {
	
    private static final Logger logger = LoggerFactory.getLogger(DgroupFilter.class);
    /**
     * One context per thread; reset removes it after every call, so a pooled thread carries no
     * value into later calls.
     */
    private ThreadLocal<Context> dubbo_context = new ThreadLocal<Context>();
    private static final long serialVersionUID = 3602770346726780014L;
    
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation)
            throws RpcException {
    	
    	Context context = getContext();
    	this.initContext(context, invocation);
        try {
            // 将策略信息放到附加参数中
            this.setAttachment(context,(RpcInvocation) invocation);
            return invoker.invoke(invocation);
        } finally{
        	this.reset();	
        }
    }
    

    private void setAttachment(Context context ,RpcInvocation invocation){
    	// 将此策略信息放入AttachMents中
    	invocation.setAttachment("_rStrategy", context.getProperty("_rStrategy"));
    }

   	private Context getContext(){
   		// Built before the lookup and captured by the new Context, so each created context owns
   		// its own map.
   		final Map<String,String> attachments = new HashMap<String, String>();
    	// 该方法永远不返回null,如果之前线程没有放置Context，则新建一个
    	final Context ctx = dubbo_context.get();
    	if (ctx != null) {
            return ctx;
        }
    	if (logger.isDebugEnabled()) {
            logger.debug("DgroupFilter filter is instancing StaticContext.Context ...");
        }
    	Context context = new Context(){
			@Override
			public void addProperty(String key, String value) {
				attachments.put(key, value);
			}

			@Override
			public String getProperty(String key) {
				return attachments.get(key);
			}
    	};
    	dubbo_context.set(context);
    	return context;
   	}
   	
   	
   	private void initContext(Context context,Invocation invocation){
   		Map<String, String> attachmentsMap = invocation.getAttachments();
		if(!CollectionUtils.isEmpty(attachmentsMap)) {
			for (Entry<String, String> entry : attachmentsMap.entrySet()) {
				// Only this entry enters the context; other attachments are left out.
				if(entry.getKey().equals("_rStrategy")){
					context.addProperty(entry.getKey(), entry.getValue());
				}
			}
   		}
   	}
    
	private void reset() {
		Context ctx = dubbo_context.get();
		if (ctx != null) {
			// Blanked before removal, so anything still holding this context object sees an empty
			// strategy.
			ctx.addProperty("_rStrategy", "");
			dubbo_context.remove();
		}
	}
}
