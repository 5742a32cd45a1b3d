/*
 * Stand-in for the maker's native handwriting helper library (libHWR_SYS_ASS_GBK.so, not to be
 * had here) behind com.velvalia.HWRFuncsJNI. Only the English association call is used by the
 * project, so only it is here: HWRWestWord_GetWestAssociateWord returns the words of the English
 * word list below that start with the prefix (case ignored; the prefix's own letters kept),
 * in the list's order (most common first), written as "word1,word2," into the output array, at
 * most the expected count and as many as fit. It returns the number of words written.
 */
#include <jni.h>
#include <ctype.h>
#include <string.h>

static const char *WORDS[] = {
	"the", "be", "to", "of", "and", "a", "in", "that", "have", "it", "for", "not", "on", "with", "he",
	"as", "you", "do", "at", "this", "but", "his", "by", "from", "they", "we", "say", "her", "she",
	"or", "an", "will", "my", "one", "all", "would", "there", "their", "what", "so", "up", "out",
	"if", "about", "who", "get", "which", "go", "me", "when", "make", "can", "like", "time", "no",
	"just", "him", "know", "take", "people", "into", "year", "your", "good", "some", "could", "them",
	"see", "other", "than", "then", "now", "look", "only", "come", "its", "over", "think", "also",
	"back", "after", "use", "two", "how", "our", "work", "first", "well", "way", "even", "new",
	"want", "because", "any", "these", "give", "day", "most", "us", "is", "are", "was", "were",
	"been", "has", "had", "did", "said", "made", "went", "here", "where", "why", "very", "much",
	"many", "more", "must", "should", "may", "might", "need", "never", "always", "again", "still",
	"thing", "things", "man", "men", "woman", "women", "child", "children", "world", "life", "hand",
	"part", "place", "case", "week", "company", "system", "program", "question", "government",
	"number", "night", "point", "home", "water", "room", "mother", "father", "area", "money", "story",
	"fact", "month", "lot", "right", "study", "book", "eye", "job", "word", "business", "issue",
	"side", "kind", "head", "house", "service", "friend", "power", "hour", "game", "line", "end",
	"member", "law", "car", "city", "community", "name", "president", "team", "minute", "idea", "kid",
	"body", "information", "school", "face", "others", "level", "office", "door", "health", "person",
	"art", "war", "history", "party", "result", "change", "morning", "reason", "research", "girl",
	"guy", "moment", "air", "teacher", "force", "education", "find", "tell", "ask", "seem", "feel",
	"try", "leave", "call", "keep", "let", "begin", "help", "talk", "turn", "start", "show", "hear",
	"play", "run", "move", "live", "believe", "hold", "bring", "happen", "write", "provide", "sit",
	"stand", "lose", "pay", "meet", "include", "continue", "set", "learn", "lead", "understand",
	"watch", "follow", "stop", "create", "speak", "read", "allow", "add", "spend", "grow", "open",
	"walk", "win", "offer", "remember", "love", "consider", "appear", "buy", "wait", "serve", "die",
	"send", "expect", "build", "stay", "fall", "cut", "reach", "kill", "remain", "suggest", "raise",
	"pass", "sell", "require", "report", "decide", "pull", "hello", "happy", "thanks", "thank",
	"please", "sorry", "yes", "okay", "great", "little", "long", "old", "big", "high", "different",
	"small", "large", "next", "early", "young", "important", "few", "public", "bad", "same", "able",
	"last", "late", "hard", "major", "better", "best", "sure", "free", "true", "whole", "real",
	"full", "special", "easy", "clear", "recent", "certain", "personal", "red", "black", "white",
	"green", "blue", "today", "tomorrow", "yesterday", "tonight", "soon", "later", "before", "during",
	"without", "against", "between", "under", "around", "through", "together", "often", "however",
	"already", "almost", "enough", "perhaps", "maybe", "quite", "rather", "really", "probably",
	"actually", "something", "nothing", "everything", "anything", "someone", "everyone", "anyone",
	"phone", "message", "email", "meeting", "dinner", "lunch", "breakfast", "coffee", "tea", "food",
	"music", "movie", "picture", "weather", "weekend", "family", "welcome", "wonderful", "beautiful",
	"interesting", "answer", "address", "travel", "ticket", "hotel", "station", "airport", "street",
	"country", "language", "english", "chinese", "china", "input", "keyboard", "letter",
};

JNIEXPORT jint JNICALL Java_com_velvalia_HWRFuncsJNI_HWRWestWord_1GetWestAssociateWord(
		JNIEnv *env, jclass cls, jcharArray prefixArray, jint prefixLen, jcharArray outArray, jlong expectCount)
{
	jsize inSize, outSize;
	jchar prefix[64];
	jchar *out;
	int i, k, count = 0, pos = 0;
	size_t n;

	if (prefixArray == NULL || outArray == NULL || prefixLen <= 0 || expectCount <= 0)
		return 0;
	inSize = (*env)->GetArrayLength(env, prefixArray);
	if (prefixLen > inSize || prefixLen >= 64)
		return 0;
	(*env)->GetCharArrayRegion(env, prefixArray, 0, prefixLen, prefix);
	outSize = (*env)->GetArrayLength(env, outArray);
	out = (*env)->GetCharArrayElements(env, outArray, NULL);

	for (i = 0; i < (int) (sizeof(WORDS) / sizeof(WORDS[0])) && count < expectCount; i++) {
		const char *w = WORDS[i];
		n = strlen(w);
		if (n < (size_t) prefixLen)
			continue;
		for (k = 0; k < prefixLen; k++) {
			if (prefix[k] > 127 || tolower(prefix[k]) != w[k])
				break;
		}
		if (k < prefixLen)
			continue;
		if (pos + (int) n + 1 > outSize)
			break;
		for (k = 0; k < (int) n; k++)
			out[pos + k] = k < prefixLen ? prefix[k] : (jchar) w[k];
		pos += n;
		out[pos++] = ',';
		count++;
	}
	(*env)->ReleaseCharArrayElements(env, outArray, out, 0);
	return count;
}
