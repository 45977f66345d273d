/*
 * Holds a reaction evaluation API response as a list of per-question records, with a check that
 * the list has content.
 */
package com.beldedor.uolelearningcore.data.vo;

import java.util.List;

public class APIReactionEvaluationResponse {
	
	private List<QuestionEvaluationResponse> result;

	public APIReactionEvaluationResponse() {
	}

	public boolean isValid(){
		// A null list and an empty list both count as invalid.
		return result != null && result.size() > 0;
	}

	public class QuestionEvaluationResponse {
		private String content_title;
		private String nid;
		private String question;
		private String qid;
		private String rating;
		private String sid;
		private String submission_date;
		private String uid;
		private String username;
	}
}
