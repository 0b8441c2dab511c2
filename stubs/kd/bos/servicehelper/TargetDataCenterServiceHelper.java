package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for reading the records of another data center, which is another running instance of
 * the host reached through the platform's open API: the records of an entity there that meet the
 * filters (here the data file's "datacenters" part). A data center that cannot be reached gives null.
 */
public class TargetDataCenterServiceHelper {
    private TargetDataCenterServiceHelper() {
    }

    public static DynamicObject[] load(String dataCenterId, String entityName, QFilter[] filters) {
        Store store = Host.current().getDataCenterStore(dataCenterId);
        return store == null ? null : store.query(entityName, Arrays.asList(filters), null).toArray(new DynamicObject[0]);
    }
}
