package b.z

interface b_2<R>
