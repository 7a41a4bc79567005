/*
 * Queues each request body it receives and answers 204. This lets a test take posted JSON in
 * arrival order even though the dispatcher sends from other threads.
 */
package app

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/** Receives the JSON that EventDispatcher posts, on a loopback port of its own. */
class EventReceiver : AutoCloseable {
    private val bodies = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system choose a free port, which is read back into url.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/events"

    fun next() = JSONObject(bodies.poll(5, TimeUnit.SECONDS) ?: error("nothing was sent"))

    override fun close() = server.stop(0)
}
