ALTER TABLE hsq_app ADD COLUMN image_quality INTEGER;

ALTER TABLE hsq_paper_info ADD COLUMN size_hd INTEGER
