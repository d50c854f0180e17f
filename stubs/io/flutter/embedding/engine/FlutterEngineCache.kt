// Stand-in for Flutter's FlutterEngineCache: engines kept by id for activities to attach to.
package io.flutter.embedding.engine

class FlutterEngineCache private constructor() {
    private val engines = HashMap<String, FlutterEngine>()

    fun get(engineId: String): FlutterEngine? = engines[engineId]

    fun put(engineId: String, engine: FlutterEngine?) {
        if (engine == null) engines.remove(engineId) else engines[engineId] = engine
    }

    companion object {
        private val instance = FlutterEngineCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
