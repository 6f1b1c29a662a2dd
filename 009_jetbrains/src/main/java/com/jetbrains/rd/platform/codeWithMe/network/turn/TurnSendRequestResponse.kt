/*
 * Suspends a coroutine until an ice4j response message future completes.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.future.await

import org.ice4j.message.Message

/**
 * Resumes with the message or throws the future's failure.
 */
internal suspend fun awaitResponse(responseFuture: CompletableFuture<Message>): Message = responseFuture.await()
