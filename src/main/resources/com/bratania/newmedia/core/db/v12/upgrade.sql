ALTER TABLE hsq_user ADD COLUMN open_id VARCHAR;

ALTER TABLE hsq_user ADD COLUMN login_platform VARCHAR
