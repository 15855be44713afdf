package app.network;

import com.ss.fire.Network.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注接收网络变化的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NetworkMethod {
    /**
     * 默认网络类型
     */
    NetType netType() default NetType.AUTO;
}
