/*
 * Stand-in for libiKeyboardJNI, the native keyboard engine that com.velvalia.iKeyboardJNI.iKeyboardJNI
 * loads and that can't be had. Plain C and JNI, built by the Maven build with gcc into
 * target/native/libiKeyboardJNI.so. It holds only the natives that com.peldedor.FtInput.FtInput
 * calls: the dictionaries are read through the descriptor, offset and length handed to
 * iKB_SwitchLang; pinyin candidates come from 26-key letters or 9-key digits (U+E000 + digit) with
 * ' separators (input that no syllable spells is offered as its letters), English candidates from
 * letters or digits; committed words are learned, and the user dictionary travels as text through
 * iKB_GetFromUDB / iKB_WriteToUDB. With the fuzzy pairs of iKBC_SetSyllableft, a syllable also matches
 * its partners (one side of a pair as its initial or final, the other side in its place); the 26-key
 * neighbour keymap is accepted, not used.
 *
 * Dictionary assets (UTF-8 text, one entry a line, '#' starts a comment line):
 *   FTDataCn.mp3  "<syllable>['<syllable>...] <word> [<word>...]", words in order of preference;
 *                 the one-syllable lines also make the table of syllables.
 *   FTDataen.mp3  one word a line, in order of preference.
 * User dictionary: lines "C\t<syllables>\t<word>\t<stamp>" and "E\t<word>\t<stamp>"; the latest
 * commit has the highest stamp and comes first.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

#define KB_OK 0
#define KB_ERR_NOT_INIT (-2)
#define KB_ERR_LDB_INVALID (-5)
#define KB_ERR_PARAM_INVALID (-8)
#define MAX_IN 64
#define MAX_CANDS 31
#define MAX_ASSISTS 32
#define MAX_FUZZY 32
#define MAX_ALTS 16
#define PKG "com/velvalia/iKeyboardJNI/"

typedef struct { char *key, *word; int order, stamp; } Entry;
typedef struct { Entry *v; int n, cap; } Table;
typedef struct { unsigned mask; int sep, digit; } Slot;
typedef struct { int idx, len, partials, exact; } Hit;

static Table cn, en;
static Table syl; /* one-syllable keys, word unused */
static int loaded, clock_;
static char fuzzy[MAX_FUZZY][2][8]; /* the pairs of iKBC_SetSyllableft */
static int nfuzzy;
static const char *T9[10] = { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

static char *dupn(const char *s, size_t n) { char *d = malloc(n + 1); memcpy(d, s, n); d[n] = 0; return d; }

static int add(Table *t, const char *key, size_t kn, const char *word, size_t wn, int stamp) {
    if (t->n == t->cap) { t->cap = t->cap ? t->cap * 2 : 512; t->v = realloc(t->v, t->cap * sizeof(Entry)); }
    Entry *e = &t->v[t->n];
    e->key = key ? dupn(key, kn) : NULL;
    e->word = dupn(word, wn);
    e->order = t->n;
    e->stamp = stamp;
    return t->n++;
}

static void clear(Table *t) {
    for (int i = 0; i < t->n; i++) { free(t->v[i].key); free(t->v[i].word); }
    t->n = 0;
}

/* Chinese entries match on key and word; English ones (key NULL) on the word, case aside. */
static int find(Table *t, const char *key, const char *word) {
    for (int i = 0; i < t->n; i++) {
        if (key ? strcmp(t->v[i].key, key) == 0 && strcmp(t->v[i].word, word) == 0
                : strcasecmp(t->v[i].word, word) == 0) return i;
    }
    return -1;
}

static unsigned letters(const char *s) { unsigned m = 0; while (*s) m |= 1u << (*s++ - 'a'); return m; }

static int valid_key(const char *k, size_t n) {
    if (n == 0 || k[0] == '\'' || k[n - 1] == '\'') return 0;
    for (size_t i = 0; i < n; i++) {
        if (!((k[i] >= 'a' && k[i] <= 'z') || (k[i] == '\'' && k[i + 1] != '\''))) return 0;
    }
    return 1;
}

/* Splits buf into lines and each line into tokens on blanks or tabs; calls fn with the tokens. */
static void each_line(char *buf, size_t n, char sep, void (*fn)(char **tok, int nt)) {
    char *p = buf, *end = buf + n;
    while (p < end) {
        char *eol = memchr(p, '\n', end - p);
        if (!eol) eol = end;
        *eol = 0;
        char *tok[64];
        int nt = 0;
        for (char *q = p; q < eol && nt < 64;) {
            while (q < eol && (*q == sep || *q == ' ' || *q == '\r')) *q++ = 0;
            if (q < eol) tok[nt++] = q;
            while (q < eol && *q != sep && *q != ' ' && *q != '\r') q++;
        }
        if (nt > 0 && tok[0][0] != '#') fn(tok, nt);
        p = eol + 1;
    }
}

static void cn_line(char **tok, int nt) {
    size_t kn = strlen(tok[0]);
    if (!valid_key(tok[0], kn)) return;
    for (int i = 1; i < nt; i++) add(&cn, tok[0], kn, tok[i], strlen(tok[i]), 0);
    if (!strchr(tok[0], '\'') && find(&syl, tok[0], "") < 0) add(&syl, tok[0], kn, "", 0, 0);
}

static void en_line(char **tok, int nt) { (void) nt; add(&en, NULL, 0, tok[0], strlen(tok[0]), 0); }

static void udb_line(char **tok, int nt) {
    int learned = -1;
    if (strcmp(tok[0], "C") == 0 && nt == 4 && valid_key(tok[1], strlen(tok[1]))) {
        learned = find(&cn, tok[1], tok[2]);
        if (learned < 0) learned = add(&cn, tok[1], strlen(tok[1]), tok[2], strlen(tok[2]), 0);
        int s = atoi(tok[3]);
        if (s > cn.v[learned].stamp) cn.v[learned].stamp = s;
        if (s > clock_) clock_ = s;
    } else if (strcmp(tok[0], "E") == 0 && nt == 3) {
        learned = find(&en, NULL, tok[1]);
        if (learned < 0) learned = add(&en, NULL, 0, tok[1], strlen(tok[1]), 0);
        int s = atoi(tok[2]);
        if (s > en.v[learned].stamp) en.v[learned].stamp = s;
        if (s > clock_) clock_ = s;
    }
}

static char *read_fd(JNIEnv *env, jobject fdo, jint off, jint len) {
    if (!fdo || len <= 0 || off < 0) return NULL;
    jclass c = (*env)->GetObjectClass(env, fdo);
    jfieldID f = (*env)->GetFieldID(env, c, "fd", "I");
    if (!f) { (*env)->ExceptionClear(env); return NULL; }
    int fd = (*env)->GetIntField(env, fdo, f);
    char *buf = malloc((size_t) len + 1);
    jint got = 0;
    while (got < len) {
        ssize_t r = pread(fd, buf + got, (size_t) (len - got), (off_t) off + got);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) break;
        got += (jint) r;
    }
    if (got != len) { free(buf); return NULL; }
    buf[len] = 0;
    return buf;
}

/* ---- JNI helpers ---- */
static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return f;
}
static int get_int(JNIEnv *env, jobject o, const char *n) { return (*env)->GetIntField(env, o, fid(env, o, n, "I")); }
static void set_int(JNIEnv *env, jobject o, const char *n, int v) { (*env)->SetIntField(env, o, fid(env, o, n, "I"), v); }
static jobject get_obj(JNIEnv *env, jobject o, const char *n, const char *sig) { return (*env)->GetObjectField(env, o, fid(env, o, n, sig)); }
static void set_obj(JNIEnv *env, jobject o, const char *n, const char *sig, jobject v) { (*env)->SetObjectField(env, o, fid(env, o, n, sig), v); }
static void set_str(JNIEnv *env, jobject o, const char *n, const char *s) {
    jstring js = (*env)->NewStringUTF(env, s);
    set_obj(env, o, n, "Ljava/lang/String;", js);
    (*env)->DeleteLocalRef(env, js);
}
static jobject new_obj(JNIEnv *env, jclass c) { return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")); }

/* Reads the query's input into slots: a letter, a phone key's letters (9-key digit), or a separator. */
static int read_input(JNIEnv *env, jobject q, Slot *in, jchar *raw) {
    jstring s = get_obj(env, q, "input", "Ljava/lang/String;");
    if (!s) return 0;
    int n = (*env)->GetStringLength(env, s);
    if (n > MAX_IN) n = MAX_IN;
    (*env)->GetStringRegion(env, s, 0, n, raw);
    for (int i = 0; i < n; i++) {
        jchar c = raw[i];
        Slot *t = &in[i];
        t->mask = 0; t->sep = 0; t->digit = 0;
        if (c >= 0xE000 && c <= 0xE07F) c -= 0xE000;
        if (raw[i] >= 0xE030 && raw[i] <= 0xE039) {
            t->digit = 1;
            if (c == '1') t->sep = 1; else t->mask = letters(T9[c - '0']);
        } else if (c == '\'') t->sep = 1;
        else if (c >= 'a' && c <= 'z') t->mask = 1u << (c - 'a');
        else if (c >= 'A' && c <= 'Z') t->mask = 1u << (c - 'A');
    }
    return n;
}

static int initial_len(const char *s) {
    if (strchr("aeo", s[0])) return 0;
    return (s[1] == 'h' && strchr("zcs", s[0])) ? 2 : 1;
}

/* Some syllable starts with the m letters of s followed by a letter of next. */
static int syllable_goes_on(const char *s, int m, unsigned next) {
    for (int i = 0; i < syl.n; i++) {
        const char *t = syl.v[i].key;
        if ((int) strlen(t) > m && strncmp(t, s, m) == 0 && (next >> (t[m] - 'a') & 1)) return 1;
    }
    return 0;
}

/* s, then s with its initial or final (or both) replaced by a fuzzy partner; returns how many. */
static int alternatives(const char *s, int len, char alt[MAX_ALTS][24]) {
    int il = initial_len(s), ni = 1, nf = 1, na = 0;
    if (il > len) il = len;
    char ini[2 * MAX_FUZZY + 1][16], fin[2 * MAX_FUZZY + 1][16];
    snprintf(ini[0], 16, "%.*s", il, s);
    snprintf(fin[0], 16, "%.*s", len - il, s + il);
    for (int i = 0; i < nfuzzy; i++) {
        for (int k = 0; k < 2; k++) {
            if (strcmp(fuzzy[i][k], ini[0]) == 0) strcpy(ini[ni++], fuzzy[i][!k]);
            if (strcmp(fuzzy[i][k], fin[0]) == 0) strcpy(fin[nf++], fuzzy[i][!k]);
        }
    }
    for (int i = 0; i < ni; i++)
        for (int f = 0; f < nf && na < MAX_ALTS; f++) snprintf(alt[na++], 24, "%s%s", ini[i], fin[f]);
    return na;
}

/*
 * Matches the syllables of key against in[pos..n). Each syllable takes at least one slot; a
 * syllable cut short must end the input (or meet a separator), or, on letters, be an initial
 * that no syllable continues with the next letter ("zg" for zhong'guo). Separators go with the
 * syllable before them. A syllable's fuzzy partners match too; a whole spelling beats a cut one,
 * the longer the better. Writes the spelling (one char a slot) to sym; returns the slots taken.
 * partials counts the syllables cut short or matched through a partner.
 */
static int match_cn(const Slot *in, int n, int pos, const char *key, char *sym, int *partials) {
    int start = pos;
    *partials = 0;
    while (pos < n && in[pos].sep) sym[pos++ - start] = '\'';
    for (const char *s = key; *s;) {
        const char *e = strchr(s, '\'');
        int len = e ? (int) (e - s) : (int) strlen(s), best = -1, score = 0, cut = 0, bm = 0;
        if (len >= 16) return -1;
        char alt[MAX_ALTS][24];
        int na = alternatives(s, len, alt);
        for (int a = 0; a < na; a++) {
            const char *v = alt[a];
            int vl = (int) strlen(v), m = 0;
            while (m < vl && pos + m < n && !in[pos + m].sep && (in[pos + m].mask >> (v[m] - 'a') & 1)) m++;
            if (m == 0) continue;
            if (m < vl) {
                int ends = pos + m == n || in[pos + m].sep, typed = 1;
                for (int i = 0; i <= m && pos + i < n; i++) typed &= !in[pos + i].digit;
                if (!ends && !(typed && m <= initial_len(v) && !syllable_goes_on(v, m, in[pos + m].mask))) continue;
            }
            if ((m == vl ? 100 : 0) + m > score) { score = (m == vl ? 100 : 0) + m; best = a; bm = m; cut = m < vl; }
        }
        if (best < 0) return -1;
        *partials += cut + (best > 0);
        memcpy(sym + (pos - start), alt[best], bm);
        pos += bm;
        while (pos < n && in[pos].sep) sym[pos++ - start] = '\'';
        s = e ? e + 1 : s + len;
    }
    sym[pos - start] = 0;
    return pos - start;
}

/* The letters of in[from..n): the typed letter, a key's first letter, or the separator. */
static void spell(const Slot *in, int from, int n, char *out) {
    for (int j = from; j < n; j++) {
        int k = 0;
        while (k < 26 && !(in[j].mask >> k & 1)) k++;
        out[j - from] = in[j].sep ? '\'' : k < 26 ? (char) ('a' + k) : '?';
    }
    out[n - from] = 0;
}

/* English: each slot takes the next letter of the word (apostrophes in the word are skipped). */
static int match_en(const Slot *in, int n, const char *w) {
    int j = 0;
    for (int i = 0; i < n; i++) {
        while (w[j] == '\'') j++;
        char c = w[j] | 0x20;
        if (c < 'a' || c > 'z' || !(in[i].mask >> (c - 'a') & 1)) return 0;
        j++;
    }
    return 1;
}

static int cmp_cn(const void *a, const void *b) {
    const Hit *x = a, *y = b;
    if (x->len != y->len) return y->len - x->len;
    if (cn.v[x->idx].stamp != cn.v[y->idx].stamp) return cn.v[y->idx].stamp - cn.v[x->idx].stamp;
    if (x->partials != y->partials) return x->partials - y->partials;
    return x->idx - y->idx;
}

static int cmp_en(const void *a, const void *b) {
    const Hit *x = a, *y = b;
    if (en.v[x->idx].stamp != en.v[y->idx].stamp) return en.v[y->idx].stamp - en.v[x->idx].stamp;
    if (x->exact != y->exact) return y->exact - x->exact;
    return x->idx - y->idx;
}

/* Keeps hits whose word is not already kept, up to want; returns how many were kept. */
static int dedup(Hit *h, int nh, Table *t, int want) {
    int k = 0;
    for (int i = 0; i < nh && k < want; i++) {
        int dup = 0;
        for (int j = 0; j < k && !dup; j++) dup = strcmp(t->v[h[j].idx].word, t->v[h[i].idx].word) == 0;
        if (!dup) h[k++] = h[i];
    }
    return k;
}

static void window(JNIEnv *env, jobject q, int *from, int *count, int max) {
    *from = get_int(env, q, "from");
    *count = get_int(env, q, "count");
    if (*from < 0) *from = 0;
    if (*count <= 0 || *count > max) *count = max;
}

/* ---- natives ---- */
JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1SwitchLang(JNIEnv *env, jobject self,
        jobject fd1, jint off1, jint len1, jint symbol_flag, jobject fd2, jint off2, jint len2, jint data_flag) {
    char *a = read_fd(env, fd1, off1, len1), *b = read_fd(env, fd2, off2, len2);
    if (!a || !b) { free(a); free(b); return KB_ERR_LDB_INVALID; }
    clear(&cn); clear(&en); clear(&syl);
    clock_ = 0;
    each_line(a, (size_t) len1, '\t', cn_line);
    each_line(b, (size_t) len2, '\t', en_line);
    free(a); free(b);
    loaded = cn.n > 0 && en.n > 0;
    return loaded ? KB_OK : KB_ERR_LDB_INVALID;
}

JNIEXPORT jobject JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKBC_1GetCandidateData(JNIEnv *env, jobject self, jobject q) {
    if (!loaded || !q) return NULL;
    Slot in[MAX_IN];
    jchar raw[MAX_IN];
    char sym[MAX_IN + 1];
    int n = read_input(env, q, in, raw), from, count, off = 0;
    window(env, q, &from, &count, MAX_CANDS);
    jobject sel = get_obj(env, q, "selected_cands", "L" PKG "iKBCCandsInfo;");
    if (sel) {
        jobjectArray arr = get_obj(env, sel, "cands", "[L" PKG "iKBCCandInfo;");
        int ns = get_int(env, sel, "count");
        for (int i = 0; arr && i < ns && i < (*env)->GetArrayLength(env, arr); i++) {
            jobject c = (*env)->GetObjectArrayElement(env, arr, i);
            jstring ms = c ? get_obj(env, c, "match_symbols", "Ljava/lang/String;") : NULL;
            if (ms) off += (*env)->GetStringLength(env, ms);
        }
    }
    jclass rc = (*env)->FindClass(env, PKG "iKBCResultsInfo");
    jobject res = new_obj(env, rc);

    Hit *hits = malloc(sizeof(Hit) * (size_t) (cn.n + 1));
    int nh = 0;
    for (int i = 0; off < n && i < cn.n; i++) {
        int p, len = match_cn(in, n, off, cn.v[i].key, sym, &p);
        if (len > 0) { hits[nh].idx = i; hits[nh].len = len; hits[nh].partials = p; nh++; }
    }
    qsort(hits, (size_t) nh, sizeof(Hit), cmp_cn);
    int kept = dedup(hits, nh, &cn, from + count + 1);
    if (kept == 0 && off < n) { /* nothing spells the input: its letters are the one candidate */
        hits[0].idx = -1;
        kept = 1;
    }
    int got = kept > from ? (kept - from < count ? kept - from : count) : 0;
    if (got > 0) {
        jclass csc = (*env)->FindClass(env, PKG "iKBCCandsInfo"), cc = (*env)->FindClass(env, PKG "iKBCCandInfo");
        jobject cands = new_obj(env, csc);
        jobjectArray arr = (*env)->NewObjectArray(env, got, cc, NULL);
        for (int i = 0; i < got; i++) {
            Hit *h = &hits[from + i];
            int p;
            if (h->idx >= 0) match_cn(in, n, off, cn.v[h->idx].key, sym, &p);
            else spell(in, off, n, sym);
            jobject c = new_obj(env, cc);
            set_str(env, c, "canitem", h->idx >= 0 ? cn.v[h->idx].word : sym);
            set_str(env, c, "match_symbols", sym);
            jintArray data = get_obj(env, c, "internal_data", "[I");
            jint id = h->idx + 1;
            (*env)->SetIntArrayRegion(env, data, 0, 1, &id);
            (*env)->SetObjectArrayElement(env, arr, i, c);
            (*env)->DeleteLocalRef(env, data);
            (*env)->DeleteLocalRef(env, c);
        }
        set_obj(env, cands, "cands", "[L" PKG "iKBCCandInfo;", arr);
        set_int(env, cands, "count", got);
        set_obj(env, res, "cands", "L" PKG "iKBCCandsInfo;", cands);
    }
    set_int(env, res, "count", got);
    set_int(env, res, "have_more", kept > from + count);
    free(hits);

    /* 9-key: the syllables the keys at the offset can spell, longest first, then the first key's letters. */
    int digits = 0, end = off;
    for (int i = off; i < n; i++) digits |= in[i].digit;
    while (end < n && !in[end].sep) end++;
    if (digits && end > off) {
        unsigned keys[MAX_IN];
        char found[MAX_ASSISTS][8];
        int na = 0;
        for (int i = off; i < end; i++) {
            keys[i] = in[i].mask;
            for (int d = 2; d < 10 && !in[i].digit; d++) if (letters(T9[d]) & in[i].mask) keys[i] = letters(T9[d]);
        }
        for (int len = end - off < 6 ? end - off : 6; len > 0; len--) {
            for (int i = 0; i < syl.n && na < MAX_ASSISTS; i++) {
                const char *s = syl.v[i].key;
                int ok = (int) strlen(s) == len;
                for (int j = 0; ok && j < len; j++) ok = keys[off + j] >> (s[j] - 'a') & 1;
                if (ok) strcpy(found[na++], s);
            }
        }
        for (int c = 0; c < 26 && na < MAX_ASSISTS; c++) {
            char one[2] = { (char) ('a' + c), 0 };
            int dup = !(keys[off] >> c & 1);
            for (int j = 0; j < na && !dup; j++) dup = strcmp(found[j], one) == 0;
            if (!dup) strcpy(found[na++], one);
        }
        jclass ac = (*env)->FindClass(env, PKG "iKBCAssistInfo");
        jobjectArray arr = (*env)->NewObjectArray(env, na, ac, NULL);
        for (int i = 0; i < na; i++) {
            jobject a = new_obj(env, ac);
            set_str(env, a, "info_string", found[i]);
            set_int(env, a, "replace_input_length", (int) strlen(found[i]));
            (*env)->SetObjectArrayElement(env, arr, i, a);
            (*env)->DeleteLocalRef(env, a);
        }
        set_obj(env, res, "assists", "[L" PKG "iKBCAssistInfo;", arr);
        set_int(env, res, "assist_count", na);
    }
    return res;
}

JNIEXPORT jobject JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKBO_1GetCandidateData(JNIEnv *env, jobject self, jobject q, jint reserved) {
    if (!loaded || !q) return NULL;
    Slot in[MAX_IN];
    jchar raw[MAX_IN];
    int n = read_input(env, q, in, raw), from, count, digits = 0, lead = 0;
    window(env, q, &from, &count, 200);
    for (int i = 0; i < n; i++) digits |= in[i].digit;
    char typed[MAX_IN + 1];
    for (int i = 0; i < n; i++) {
        typed[i] = raw[i] < 0x7F ? (char) raw[i] : '?';
        if (in[i].digit) typed[i] = in[i].mask ? T9[raw[i] - 0xE030][0] : (char) (raw[i] - 0xE000);
    }
    typed[n] = 0;
    Hit *hits = malloc(sizeof(Hit) * (size_t) (en.n + 1));
    int nh = 0;
    for (int i = 0; n > 0 && i < en.n; i++) {
        const char *w = en.v[i].word;
        if (!digits && strcasecmp(w, typed) == 0) continue;
        if (match_en(in, n, w)) {
            int nl = 0;
            for (const char *c = w; *c; c++) nl += *c != '\'';
            hits[nh].idx = i; hits[nh].exact = nl == n; hits[nh].len = nl; nh++;
        }
    }
    qsort(hits, (size_t) nh, sizeof(Hit), cmp_en);
    /* letters: the typed string first; keys: the best word, or the keys' first letters */
    lead = n > 0 && (!digits || nh == 0);
    int kept = dedup(hits, nh, &en, from + count + 1) + lead;
    int got = kept > from ? (kept - from < count ? kept - from : count) : 0;
    jclass rc = (*env)->FindClass(env, PKG "iKBOResultInfo"), ic = (*env)->FindClass(env, PKG "iKBOCandidateItemInfo");
    jobject res = new_obj(env, rc);
    if (got > 0) {
        jobjectArray arr = (*env)->NewObjectArray(env, got, ic, NULL);
        for (int i = 0; i < got; i++) {
            int k = from + i;
            char word[256];
            snprintf(word, sizeof word, "%s", k < lead ? typed : en.v[hits[k - lead].idx].word);
            if (!digits && typed[0] >= 'A' && typed[0] <= 'Z' && word[0] >= 'a' && word[0] <= 'z') word[0] -= 32;
            jobject c = new_obj(env, ic);
            set_str(env, c, "canitem", word);
            (*env)->SetObjectArrayElement(env, arr, i, c);
            (*env)->DeleteLocalRef(env, c);
        }
        set_obj(env, res, "cands", "[L" PKG "iKBOCandidateItemInfo;", arr);
    }
    set_int(env, res, "count", got);
    set_int(env, res, "have_more", kept > from + count);
    free(hits);
    return res;
}

/* Learns the chain of picked candidates as one word (a phrase when there are several). */
JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKBC_1CommitWord(JNIEnv *env, jobject self, jint mode, jobject info) {
    if (!loaded) return KB_ERR_NOT_INIT;
    if (!info) return KB_ERR_PARAM_INVALID;
    jobjectArray arr = get_obj(env, info, "cands", "[L" PKG "iKBCCandInfo;");
    int count = get_int(env, info, "count"), idx = -1;
    char key[512] = "", word[1024] = "";
    if (!arr || count <= 0 || count > (*env)->GetArrayLength(env, arr)) return KB_ERR_PARAM_INVALID;
    for (int i = 0; i < count; i++) {
        jobject c = (*env)->GetObjectArrayElement(env, arr, i);
        jintArray data = c ? get_obj(env, c, "internal_data", "[I") : NULL;
        jstring item = c ? get_obj(env, c, "canitem", "Ljava/lang/String;") : NULL;
        if (!data || !item) return KB_ERR_PARAM_INVALID;
        (*env)->GetIntArrayRegion(env, data, 0, 1, &idx);
        const char *w = (*env)->GetStringUTFChars(env, item, NULL);
        int ok = --idx >= 0 && idx < cn.n && strcmp(cn.v[idx].word, w) == 0
                && strlen(key) + strlen(cn.v[idx].key) + 2 < sizeof key && strlen(word) + strlen(w) < sizeof word;
        (*env)->ReleaseStringUTFChars(env, item, w);
        if (!ok) return KB_ERR_PARAM_INVALID;
        if (i > 0) strcat(key, "'");
        strcat(key, cn.v[idx].key);
        strcat(word, cn.v[idx].word);
    }
    if (count > 1 && (idx = find(&cn, key, word)) < 0) idx = add(&cn, key, strlen(key), word, strlen(word), 0);
    cn.v[idx].stamp = ++clock_;
    return KB_OK;
}

/* Learns an English word. */
JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1CommitWord(JNIEnv *env, jobject self, jstring jw, jint pos, jint type) {
    if (!loaded) return KB_ERR_NOT_INIT;
    if (!jw) return KB_ERR_PARAM_INVALID;
    const char *w = (*env)->GetStringUTFChars(env, jw, NULL);
    int ok = w[0] != 0 && strlen(w) < 64, idx;
    for (const char *c = w; ok && *c; c++) ok = ((*c | 0x20) >= 'a' && (*c | 0x20) <= 'z') || *c == '\'';
    if (ok) {
        if ((idx = find(&en, NULL, w)) < 0) idx = add(&en, NULL, 0, w, strlen(w), 0);
        en.v[idx].stamp = ++clock_;
    }
    (*env)->ReleaseStringUTFChars(env, jw, w);
    return ok ? KB_OK : KB_ERR_PARAM_INVALID;
}

/* Reads the whole buffer: the count that FtInput passes is a fixed 135, whatever the buffer holds. */
JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1WriteToUDB(JNIEnv *env, jobject self, jbyteArray bytes, jint nCount, jint flag) {
    if (!loaded) return KB_ERR_NOT_INIT;
    if (!bytes) return KB_ERR_PARAM_INVALID;
    jsize count = (*env)->GetArrayLength(env, bytes);
    char *buf = malloc((size_t) count + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, count, (jbyte *) buf);
    buf[count] = 0;
    each_line(buf, (size_t) count, '\t', udb_line);
    free(buf);
    return KB_OK;
}

JNIEXPORT jbyteArray JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1GetFromUDB(JNIEnv *env, jobject self, jint type, jint index) {
    size_t cap = 256, n = 0;
    char *buf = malloc(cap);
    for (int t = 0; t < 2; t++) {
        Table *tb = t ? &en : &cn;
        for (int i = 0; i < tb->n; i++) {
            Entry *e = &tb->v[i];
            if (!e->stamp) continue;
            size_t need = strlen(e->word) + (e->key ? strlen(e->key) : 0) + 32;
            if (n + need > cap) buf = realloc(buf, cap = 2 * (n + need));
            n += (size_t) (t ? sprintf(buf + n, "E\t%s\t%d\n", e->word, e->stamp)
                             : sprintf(buf + n, "C\t%s\t%s\t%d\n", e->key, e->word, e->stamp));
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) n, (const jbyte *) buf);
    free(buf);
    return out;
}

/* Keeps the fuzzy pairs (null clears them); a pair that is not two short lowercase spellings is invalid. */
JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKBC_1SetSyllableft(JNIEnv *env, jobject self, jobjectArray pairs) {
    nfuzzy = 0;
    int n = pairs ? (*env)->GetArrayLength(env, pairs) : 0;
    if (n > MAX_FUZZY) return KB_ERR_PARAM_INVALID;
    for (int i = 0; i < n; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, pairs, i);
        for (int k = 0; k < 2; k++) {
            jstring js = p ? get_obj(env, p, k ? "syllable2" : "syllable1", "Ljava/lang/String;") : NULL;
            const char *c = js ? (*env)->GetStringUTFChars(env, js, NULL) : NULL;
            int ok = c && c[0] && strlen(c) < 8 && strspn(c, "abcdefghijklmnopqrstuvwxyz") == strlen(c);
            if (ok) strcpy(fuzzy[i][k], c);
            if (c) (*env)->ReleaseStringUTFChars(env, js, c);
            if (!ok) return KB_ERR_PARAM_INVALID;
        }
        (*env)->DeleteLocalRef(env, p);
    }
    nfuzzy = n;
    return KB_OK;
}

JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1SetKeyMapInfo(JNIEnv *env, jobject self, jobject info, jint type, jint row) { return KB_OK; }

JNIEXPORT jint JNICALL Java_com_velvalia_iKeyboardJNI_iKeyboardJNI_iKB_1ResetKeyMapInfo(JNIEnv *env, jobject self, jint type, jint row) { return KB_OK; }
