package b.z

/**
 * Because it is also a (T) -> V, an instance can be called like a one-argument function.
 */
interface h<T, V> : g<V>, (T) -> V {

    operator fun get(receiver: T): V
    fun getDelegate(receiver: T): Any?

    val getter: a_2<T, V>

    interface a_2<T, V> : g.b_2<V>, (T) -> V
}
