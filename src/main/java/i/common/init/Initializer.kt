package i.common.init

interface Initializer{

    object Singleton
    companion object {
        /**
         * Computed once when the companion initializes, which also initializes Singleton.
         */
        val begin = begin()

        private fun begin(): Boolean {
            // Referencing the object forces its class initialization
            Singleton
            return true
        }
    }
}
