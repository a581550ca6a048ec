ALTER TABLE hsq_user ADD COLUMN business_id VARCHAR;

ALTER TABLE hsq_user ADD COLUMN second_name VARCHAR
