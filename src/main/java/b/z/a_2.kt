package b.z

interface a_2
