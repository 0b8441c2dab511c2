/*
 * Finds service implementations by a naming convention through reflection, and builds a new
 * instance on every call with nothing cached.
 */
package kd.hdtc.hrcc.business.common;

/**
 * 服务工厂：按接口取得其实现。实现类位于接口所在包的 impl 子包，类名为接口名去掉前缀 I 再加 Impl，
 * 例如 configitem.IConfigItemDomainService 的实现是 configitem.impl.ConfigItemDomainServiceImpl。
 */
public class ServiceFactory {

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        // substring(1) drops the first character whatever it is, so the interface name must begin
        // with exactly one prefix letter.
        String implName = serviceClass.getPackage().getName() + ".impl." + serviceClass.getSimpleName().substring(1) + "Impl";
        try {
            return serviceClass.cast(Class.forName(implName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No implementation " + implName + " of " + serviceClass.getName(), e);
        }
    }
}
