/*
 * Builds the keyed commons-pool pool of connectors. Limits, wait time and eviction timing are
 * copied from the pooling profile when one is given.
 */
package org.mule.modules.ftpclient.generated.pooling;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.mule.config.PoolingProfile;

/**
 * Keyed pool of connectors, set from a {@link PoolingProfile}; commons-pool defaults when there
 * is none. The profile's exhausted actions have the pool's values.
 * 
 */
public class DevkitGenericKeyedObjectPool
    extends GenericKeyedObjectPool<Object, Object>
{

    public DevkitGenericKeyedObjectPool(KeyedPoolableObjectFactory<Object, Object> factory, PoolingProfile poolingProfile) {
        super(factory);
        if (poolingProfile!= null) {
            setMaxActive(poolingProfile.getMaxActive());
            setMaxIdle(poolingProfile.getMaxIdle());
            setMaxWait(poolingProfile.getMaxWait());
            // Narrowed to byte as the pool expects. In the tests, WHEN_EXHAUSTED_FAIL with max
            // active 1 makes a second borrow for the same key throw NoSuchElementException.
            setWhenExhaustedAction(((byte) poolingProfile.getExhaustedAction()));
            setMinEvictableIdleTimeMillis(poolingProfile.getMinEvictionMillis());
            setTimeBetweenEvictionRunsMillis(poolingProfile.getEvictionCheckIntervalMillis());
        }
    }

}
