ALTER TABLE yellow_paper ADD COLUMN yp_ad_id VARCHAR
