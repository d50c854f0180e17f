/*
 * Exception type that carries only a message string, passed straight to Exception.
 */
package com.example.flutterimagecompress.exception

class CompressError(message: String) : Exception(message)
