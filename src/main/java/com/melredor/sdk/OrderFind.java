package com.melredor.sdk;

/**
 * Order-lookup record: only the element type of SolnoMexSDK's (unused) order list.
 */
final class OrderFind {
}
