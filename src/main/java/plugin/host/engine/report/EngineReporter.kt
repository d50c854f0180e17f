package plugin.host.engine.report

/**
 * Reporter of the Flutter engine's state; FlutterBizActivity only looks it up.
 */
object EngineReporter
