/*
 * Creates sockets for outgoing connections. The plain host-and-port overloads bypass any proxy and
 * tag the thread's traffic for TrafficStats before they connect. The overloads that also take a
 * local address build an ordinary connected socket directly and skip the tagging. Connections made
 * from a host name rotate over the resolved addresses by using a counter shared by all instances.
 */
package com.dorrolia.nexus.proxy;

import android.net.TrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.Random;

import javax.net.SocketFactory;

class DirectSocketFactory extends SocketFactory {

	private static final int THREAD_ID = 8888;

	/**
	 * This static counter is shared by every instance and goes up by one for each String-host
	 * connection.
	 */
	private static int roundrobin = 0;

	public DirectSocketFactory() {}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
		// This socket connects as soon as it is built and is never passed through configureSocket.
		return new Socket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return new Socket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket conn = new Socket(Proxy.NO_PROXY);
		// The tag is set before connect, so the handshake traffic is counted under it.
		configureSocket();
		conn.connect(new InetSocketAddress(host, port));
		return conn;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket conn = new Socket(Proxy.NO_PROXY);
		// The name is resolved again on each call. With three addresses, successive calls use
		// indices 0, 1, 2, then 0.
		InetAddress[] addresses = InetAddress.getAllByName(host);
		configureSocket();
		// rotate through the resolved addresses on each connection
		conn.connect(new InetSocketAddress(addresses[roundrobin++ % addresses.length], port));
		return conn;
	}

	// tags this thread's network traffic for TrafficStats accounting
	protected void configureSocket() {
		Random rand = new Random(100);
		TrafficStats.setThreadStatsTag(THREAD_ID + rand.nextInt());
	}

}
