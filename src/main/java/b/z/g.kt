package b.z

/**
 * b.z.b_2 is the top-level interface, not the nested b_2 declared below.
 */
interface g<V> : b.z.b_2<V> {

    val isConst: Boolean
    val isLateinit: Boolean

    interface a_2<V>

    interface b_2<V> : a_2<V>, f<V>
}
