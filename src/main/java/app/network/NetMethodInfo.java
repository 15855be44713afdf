/*
 * Mutable holder pairing a reflected Method with a NetType and the class that runs it. The
 * constructor and setters store values as given, with no checks, so null fields pass straight
 * through to whoever reads them.
 */
package app.network;

import com.ss.fire.Network.NetType;

import java.lang.reflect.Method;

/**
 * 封装了对应方法的信息
 */
public class NetMethodInfo {
    /**
     * 执行回调方法的类
     */
    private Class<?> targetClass;
    /**
     * 网络类型
     */
    private NetType netType;
    /**
     * 函数
     */
    private Method method;

    public NetMethodInfo(Class<?> targetClass, NetType netType, Method method) {
        this.targetClass = targetClass;
        this.netType = netType;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }
}
