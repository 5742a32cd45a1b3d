package com.velvalia.hcicloudsdk.push;

import java.util.ArrayList;

public class RecognizeResponse extends ResponseBase {
	
	private RecognizeResult result = new RecognizeResult();
	
	public final RecognizeResult getResult() {
		return result;
	}
	
	public final void setResult(RecognizeResult result) {
		this.result = result;
	}
	
	public static final class RecognizeResult {
		
		private Entry entry;
		private ArrayList<Timing> timings = new ArrayList<Timing>();
		
		public final Entry getEntry() {
			return entry;
		}
		
		public final void setEntry(Entry entry) {
			this.entry = entry;
		}
		
		public final ArrayList<Timing> getTimings() {
			return timings;
		}
		
		public final void setTimings(ArrayList<Timing> timings) {
			this.timings = timings;
		}
		
	}
	
	public static class Timing {
		
		public final void setStartMs(int startMs) {}
		
		public final void setEndMs(int endMs) {}
		
		public final void setPauseMs(int pauseMs) {}
		
		public final void setGapMs(int gapMs) {}
	}
	
	public static final class Entry {
		
		private String key;
		private Word item;
		private Candidates candidates;
		
		public final Word getItem() {
			return item;
		}
		
		public final void setItem(Word item) {
			this.item = item;
		}
		
		public final void setCandidates(Candidates candidates) {
			this.candidates = candidates;
		}
		
		public final Candidates getCandidates() {
			return candidates;
		}
		
		public final String getKey() {
			return key;
		}
		
		public final void setKey(String key) {
			this.key = key;
		}
	}
	
	public static final class Word {
		
		private String text;
		private String pinyin;
		private String phonetic;
		private String source;
		private int duration;
		private String tag;
		private String label;

		public final String getText() {
			return text;
		}

		public final void setText(String text) {
			this.text = text;
		}
		
		public final String getPinyin() {
			return pinyin;
		}
		
		public final void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}
		
		public final String getPhonetic() {
			return phonetic;
		}
		
		public final void setPhonetic(String phonetic) {
			this.phonetic = phonetic;
		}

		public final String getSource() {
			return source;
		}

		public final void setSource(String source) {
			this.source = source;
		}

		public final int getDuration() {
			return duration;
		}

		public final void setDuration(int duration) {
			this.duration = duration;
		}
		
		public final String getTag() {
			return tag;
		}
		
		public final void setTag(String tag) {
			this.tag = tag;
		}
		
		public final String getLabel() {
			return label;
		}
		
		public final void setLabel(String label) {
			this.label = label;
		}

	}

	public static class Candidates {
		
		private int confidence;
		private ArrayList<String> words = new ArrayList<String>();
		
		public final int getConfidence() {
			return confidence;
		}
		
		public final void setConfidence(int confidence) {
			this.confidence = confidence;
		}
		
		public final void setPlaceholder(int value) {}

		public final ArrayList<String> getWords() {
			return words;
		}

		public final void setWords(ArrayList<String> words) {
			this.words = words;
		}
	}
	
}
