/*
 * Evaluates script text against per-instance variable bindings while reusing one engine per script
 * type. Each getInstance call builds a new object with its own Bindings, so values set through
 * binding or bindings reach only that instance's eval, while the engine comes from the static
 * cache and is created on first request.
 */
package com.alibaba.dubbo.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptEvaluation {
    
    public static final String DEFAULT_SCRIPT_TYPE = "javascript";
    
    private static final ConcurrentHashMap<String, ScriptEngine> engines = new ConcurrentHashMap<String, ScriptEngine>();

    private ScriptEngine engine = null;
    private Bindings bindings = null;
    
    private ScriptEvaluation(String type) { 
        
        ScriptEngine engine = engines.get(type);
        if (engine == null) {
            engine = new ScriptEngineManager().getEngineByName(type);
            if (engine == null) {
                // An unknown type fails here, so no instance exists without an engine.
                throw new IllegalStateException("Unsupported script engine type: " + type);
            } else {
                // If two callers race, the cache keeps the first engine while this instance keeps
                // its own.
                engines.putIfAbsent(type, engine);
            }
        }
        
        this.engine = engine;
        this.bindings = engine.createBindings();
    }
    
    public static ScriptEvaluation getInstance() {
        return new ScriptEvaluation(DEFAULT_SCRIPT_TYPE);
    }
    
    public static ScriptEvaluation getInstance(String type) {
        return new ScriptEvaluation(type);
    }
    
    public ScriptEvaluation binding(String key, Object value) {
        this.bindings.put(key, value);
        return this;
    }
    
    public ScriptEvaluation bindings(Map<String, Object> toMerge) {
        bindings.putAll(toMerge);
        return this;
    }
    
    public Object eval(String scriptText) {
        try {
            // The engine must implement Compilable, and the text is compiled again on every call;
            // script errors surface as IllegalStateException carrying the text.
            CompiledScript function = ((Compilable) this.engine).compile(scriptText);
            return function.eval(bindings);
        } catch (ScriptException e) {
            throw new IllegalStateException("scriptText error, " + scriptText, e);
        }
    }
    
    public static void main(String[] args) {
        ScriptEvaluation s = ScriptEvaluation.getInstance();
        s.binding("a", 1).binding("b", 1).binding("c", 2);
        
        // With a=1, b=1 and c=2 the function returns true, since 1 + 1 == 2.
        Object o = s.eval("(function(a,b,c) {if (a + b == c) {return true;} else {return false;}})(a,b,c)");
        System.out.println(o);
    }
}
