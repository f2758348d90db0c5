package me.calmevik.surveys.Survey;

import java.util.ArrayList;
import java.util.Random;

public class SurveryHandler {

	private String surveyName;
	private String user;
	private boolean active;
	private String response;
	private int surveyID;
	
	static public ArrayList<Integer> ids = new ArrayList<Integer>();
	
	public SurveryHandler(String player, String surveryName, int surveyID) {
		this.surveyID = surveyID;
		this.user = player;
		this.surveyName = surveryName;
	}
	
	public String getSurveyName() {
		return surveyName;
	}
	
	public String setSurveyName(String surveyName) {
		return this.surveyName = surveyName;
	}
	
	public String getUser() {
		return user;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Draws a random id from 1 to 9998, since nextInt(9998) gives 0..9997 plus 1, and records it
	 * in ids; a taken id is drawn again.
	 */
	public static int getSurveyID() {

		Random rand = new Random();
		int low = 1;
		int high = 9999;
		
		// Nothing frees an id, so once all 9998 are taken the pool starts again, as at a restart.
		if(ids.size() >= high-low) {
			ids.clear();
		}
		int id;
	
		// Each collision draws again, so draws slow as the 9998 slots fill.
		do {
			id = rand.nextInt(high-low) + low;
		} while(ids.contains(id));
		ids.add(id);
		return id;		
	}

	public String getResponse() {
		return response;
	}
	
	public void setResponse(String response) {
		this.response = response;
	}
}
