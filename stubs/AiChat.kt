/*
 * Stand-in for the AI chat service, which can't be reached here: it is always available and
 * answers a request with a reply built from the words sent.
 */
package stubs

object AiChat {
    fun isAvailable() = true

    fun ask(words: List<String>) =
        "Let's practise ${words.size} words: ${words.joinToString()}. Make a sentence with each of them."
}
